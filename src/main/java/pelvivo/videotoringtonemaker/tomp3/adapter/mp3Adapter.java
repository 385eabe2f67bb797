/*
 * Shows a list of audio file paths in a RecyclerView, each row with a thumbnail, the file name, a
 * checkbox and an options button, and keeps a separate list of selected paths. Row taps, checkbox
 * taps and option taps are passed to the registered setListner, and each selection change hands
 * over the whole selected list. The context is captured in onCreateViewHolder, so setData relies
 * on that having run first. setListners must be called before the user touches a row, because the
 * row handlers call the listener without a null check, while selectAll and clearAll check first.
 */
package pelvivo.videotoringtonemaker.tomp3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;

public class mp3Adapter extends RecyclerView.Adapter<mp3Adapter.vholder> {
    /**
     * Set on every onCreateViewHolder and used by setData for Glide and resource lookups.
     */
    Context c;
    setListner listner;


    /**
     * Selected paths, matched by String equality; it outlives rebinding, so a recycled row gets
     * its checkbox state back from here.
     */
    ArrayList<String> arl_selected=new ArrayList<>();
    ArrayList<String> arl_mp3;
    /**
     * When true, every row shows the fixed ringtone drawable and no thumbnail file is looked up.
     */
    boolean isRingtone=false;
    public mp3Adapter(ArrayList<String> arl_mp3,boolean isRingtone) {
        this.arl_mp3=arl_mp3;
        this.isRingtone=isRingtone;
    }

    @Override
    public vholder onCreateViewHolder(ViewGroup parent, int viewType) {
        c=parent.getContext();
        return new vholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(vholder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return arl_mp3.size();
    }

    /**
     * True as soon as at least one path is selected.
     */
    public boolean isDeleteEnable(){
        if(arl_selected.isEmpty()){
            return false;
        }else {
            return true;
        }
    }

    class vholder extends RecyclerView.ViewHolder{
        CheckBox cb_selection;
        TextView tv_name;
        ImageView iv_rowicon;
        ImageView iv_option,iv_error;

        public vholder(View view) {
            super(view);
            iv_rowicon=view.findViewById(R.id.row_icon);
            tv_name=view.findViewById(R.id.row_title);
            cb_selection=view.findViewById(R.id.cb_selection);
            iv_option=view.findViewById(R.id.row_options_button);
            iv_error=view.findViewById(R.id.iv_error);
        }

        public void setData(final int position){

            // The name must contain a dot, because the thumbnail path cuts it at the last '.'. For
            // example, "song.mp3" becomes "song.jpg", and a name without a dot makes
            // substring(0,-1) throw.
            String name = new File(arl_mp3.get(position)).getName();
            // Thumbnail stored under DCIM/Android/data/<package>/ with the audio's base name
            final String vpath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/"+"Android/data/"+c.getPackageName()+"/"+name.substring(0,name.lastIndexOf("."))+".jpg";
            if (isRingtone) {
                Glide.with(c).asBitmap()
                        .load(c.getResources().getDrawable(R.drawable.ringtone))
                        .fitCenter()
                        .error(c.getResources().getDrawable(R.drawable.ringtone))
                        .into(iv_rowicon);
            } else {
                // The listener switches between the thumbnail view and the music icon, depending
                // on whether the .jpg next to the audio's base name loads.
                Glide.with(c)
                        .load(vpath)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                iv_error.setImageDrawable(c.getResources().getDrawable(R.drawable.music));
                                iv_error.setVisibility(View.VISIBLE);
                                iv_rowicon.setVisibility(View.GONE);
                                // Returning false lets Glide go on with its own failure handling
                                // for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Both views are reset here because holders are recycled, and a
                                // row that failed earlier may still have iv_rowicon hidden.
                                iv_error.setVisibility(View.GONE);
                                iv_rowicon.setVisibility(View.VISIBLE);
                                iv_rowicon.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .override(350, 350)
                        .centerCrop()
                        .into(iv_rowicon);
            }

            // This is called while the previous binding's checked-change listener is still
            // attached, so the isPressed guard below is what stops it firing for this programmatic
            // change.
            if(arl_selected.contains(arl_mp3.get(position))){
                cb_selection.setChecked(true);
            }else {
                cb_selection.setChecked(false);
            }

            tv_name.setText(new File(arl_mp3.get(position)).getName());


            // Listeners are rebuilt on each bind so that they capture this binding's position.
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listner.onClicklistner(arl_mp3.get(position));
                }
            });

            cb_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only for a user touch, so setChecked calls made during
                    // binding do not change the selection.
                    if(buttonView.isPressed()) {
                        if (isChecked) {
                            // The contains checks stop duplicates and skip the callback when
                            // nothing actually changed.
                            if (!arl_selected.contains(arl_mp3.get(position))) {
                                arl_selected.add(arl_mp3.get(position));
                                listner.onCheckedListner(arl_selected);
                            }
                        } else {
                            if (arl_selected.contains(arl_mp3.get(position))) {
                                arl_selected.remove(arl_mp3.get(position));
                                listner.onCheckedListner(arl_selected);
                            }
                        }
                    }
                }
            });
            iv_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listner.onOptionSelected(arl_mp3.get(position),iv_option,position);

                }
            });
        }
    }

    /**
     * Unlike clearAll, this only redraws and does not notify the listener.
     */
    public void clearSelectionList(){
        arl_selected.clear();
        notifyDataSetChanged();
    }
    public int getSelectedItemCount(){
        return arl_selected.size();
    }

    /**
     * Copies every path in list order, including any duplicates, then notifies the listener and
     * redraws so each checkbox shows as checked.
     */
    public void selectAll(){
        arl_selected.clear();
        for(int i=0;i<arl_mp3.size();i++){
            arl_selected.add(arl_mp3.get(i));
        }
        if(listner!=null){
            listner.onCheckedListner(arl_selected);
        }
        notifyDataSetChanged();
    }

    public void clearAll(){
        arl_selected.clear();
        if(listner!=null){
            listner.onCheckedListner(arl_selected);
        }
        notifyDataSetChanged();
    }

    /**
     * onCheckedListner receives the adapter's own selection list, not a copy, so later selection
     * changes show up in it too.
     */
    public interface setListner{
        void onCheckedListner(ArrayList<String> arl_checked);
        void onClicklistner(String s);
        void onOptionSelected(String path,View v,int pos);
    }

    public void setListners(setListner listner){
        this.listner=listner;
    }
}
