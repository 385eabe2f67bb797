/*
 * A list adapter that shows one row per app entry, built from parallel lists of links, icon
 * sources and names that must line up by index. The row count comes from the link list, while
 * getView reads the name and icon at the same position. If the name or icon list is shorter than
 * the link list, those rows throw an index error. Each row uses the holder type declared in
 * Applist_Adapter and is inflated only when no recycled view is supplied.
 */
package pelvivo.videotoringtonemaker.server_data;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pelvivo.videotoringtonemaker.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends BaseAdapter {

    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();

    private Activity activity;
    private LayoutInflater inflater = null;
    SparseBooleanArray mSparseBooleanArray;
    int width;

    /**
     * The constructor takes the lists in the order link, icon, name, which differs from the order
     * of the fields.
     */
    public AppList_Adapter_splash1(Activity a, ArrayList<String> link, ArrayList<String> icon, ArrayList<String> name) {
        activity = a;
        dLink = link;
        dName = name;
        dIcon = icon;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());
    }

    @Override
    public int getCount() {
        return dLink.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final Applist_Adapter.ViewHolder holder;

        // A null convertView means there is no recycled row to reuse. Otherwise the holder saved
        // as the view's tag is reused, which skips the findViewById lookups.
        if (convertView == null) {

            vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore_splash, parent, false);
            holder = new Applist_Adapter.ViewHolder();

            holder.imgIcon = (ImageView) vi.findViewById(R.id.imglogo);
            holder.txtname = (TextView) vi.findViewById(R.id.txtname);

            vi.setTag(holder);

        } else {
            holder = (Applist_Adapter.ViewHolder) vi.getTag();
        }

        holder.txtname.setText(dName.get(position));
        holder.txtname.setSelected(true);
        // Glide loads the icon asynchronously into the image view and replaces any earlier request
        // on that view, so a recycled row does not keep a stale icon.
        Glide.with(activity).load(dIcon.get(position)).into(holder.imgIcon);

        System.gc();

        return vi;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
