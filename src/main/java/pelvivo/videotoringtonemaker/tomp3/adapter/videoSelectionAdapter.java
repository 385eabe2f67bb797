/*
 * Shows VideoData items in a RecyclerView with a thumbnail and a name, and lets row taps toggle
 * selection of up to fifteen videos. The selection lives in arl_videoselected. It is read through
 * getSelectedVideos and reported to operationlistner.onCheck after each change. The context
 * captured in onCreateViewHolder is used for Glide loads and the limit toast.
 */
package pelvivo.videotoringtonemaker.tomp3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.model.VideoData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class videoSelectionAdapter extends RecyclerView.Adapter<videoSelectionAdapter.Vholder> {

    Context c;
    operationlistner listner;
    /**
     * Holds at most 15 entries; getSelectedVideos returns this same list object.
     */
    ArrayList<VideoData> arl_videoselected=new ArrayList<>();
    ArrayList<VideoData> arl_videolist;

    public videoSelectionAdapter(ArrayList<VideoData> arl_videolist){
        this.arl_videolist=arl_videolist;
    }

    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        c = parent.getContext();
        return new Vholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vholder holder, int position) {
        holder.setData(position);

    }

    @Override
    public int getItemCount() {
        return arl_videolist.size();
    }

    class Vholder extends RecyclerView.ViewHolder{

        ImageView iv_videothumb;
        TextView tv_vidname;
        CheckBox cb_selection;

        public Vholder(@NonNull View itemView) {
            super(itemView);
            iv_videothumb=itemView.findViewById(R.id.image_preview);
            tv_vidname=itemView.findViewById(R.id.file_name);
            cb_selection=itemView.findViewById(R.id.cb_selection);

        }

        public void setData(final int position){
            // The thumbnail is loaded as a bitmap straight from videoPath and center-cropped to
            // fill the view.
            Glide.with(c).asBitmap().load(arl_videolist.get(position).videoPath).centerCrop().into(iv_videothumb);
            tv_vidname.setText(arl_videolist.get(position).videoName);

            // Membership uses VideoData.equals, which VideoData does not override, so this is
            // object identity and only the same instances match.
            if(arl_videoselected.contains(arl_videolist.get(position))){
                cb_selection.setChecked(true);
            }else {
                cb_selection.setChecked(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap toggles selection: a selected item is always removed, but adding only
                    // succeeds below the limit.
                    if(arl_videoselected.contains(arl_videolist.get(position))){
                        cb_selection.setChecked(false);
                        arl_videoselected.remove(arl_videolist.get(position));
                        if (listner != null) listner.onCheck(arl_videoselected);
                    }else {
                        // With 14 already selected, a tap adds the 15th. With 15 selected, the
                        // next tap only shows the toast and changes nothing.
                        if(arl_videoselected.size()<15){
                            cb_selection.setChecked(true);
                            arl_videoselected.add(arl_videolist.get(position));
                            if (listner != null) listner.onCheck(arl_videoselected);
                        }else {
                            Toast.makeText(c,"Fifteen videos at a time.",Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

        }
    }

    /**
     * onCheck receives the live selection list after every add or remove.
     */
    public interface operationlistner{
        void onClick(ArrayList<VideoData> arl);
        void onCheck(ArrayList<VideoData> arl);
    }

    public void setListner(operationlistner listner){
        this.listner=listner;
    }

    public ArrayList<VideoData> getSelectedVideos(){
        return arl_videoselected;
    }

}
