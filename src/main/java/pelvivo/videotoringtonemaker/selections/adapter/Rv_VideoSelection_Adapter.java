/*
 * Fills a RecyclerView with one cell per video, showing a thumbnail that Glide decodes from the
 * file path, and the formatted duration. A tap reports the cell's position to the Oncicks
 * listener. The listener is read at click time with no null check, so SetonClickListner has to be
 * called before a cell can be tapped.
 */
package pelvivo.videotoringtonemaker.selections.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.selections.model.Model_AllListFile;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Rv_VideoSelection_Adapter extends RecyclerView.Adapter<Rv_VideoSelection_Adapter.Vholder> {

    ArrayList<Model_AllListFile> arl_vidlist;
    Context context;
    Oncicks clicks;

    public Rv_VideoSelection_Adapter(ArrayList<Model_AllListFile> arl_vidlist) {
        this.arl_vidlist = arl_vidlist;
    }


    @Override
    public Vholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Kept from the parent so setData can hand it to Glide.
        context = viewGroup.getContext();
        return new Vholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_videoselection_siglevideo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Vholder vholder, int i) {

        vholder.setData(i);
    }

    @Override
    public int getItemCount() {
        return arl_vidlist.size();
    }

    class Vholder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_duration;

        public Vholder(View v) {
            super(v);

            iv_thumb = (ImageView) v.findViewById(R.id.iv_vidthumbnail);
            tv_duration = (TextView) v.findViewById(R.id.tv_duration);
        }

        public void setData(int i) {
            // Glide decodes a frame from the video at its DATA path as a bitmap for the thumbnail.
            Glide.with(context).asBitmap().centerInside().load(arl_vidlist.get(i).getFile_Original_path()).centerCrop().into(iv_thumb);
            tv_duration.setText(arl_vidlist.get(i).getDuration());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position bound here is an index into arl_vidlist, which the listener
                    // uses to look up the video.
                    clicks.onSingleClick(i);
                }
            });

        }
    }

    public void SetonClickListner(Oncicks clicks) {
        this.clicks = clicks;
    }

    public interface Oncicks {
        void onSingleClick(int pos);
    }
}
