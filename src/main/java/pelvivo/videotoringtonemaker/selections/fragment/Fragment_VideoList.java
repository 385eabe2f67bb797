/*
 * Shows one folder's videos in a three-column grid. The list comes from the "vidlist" argument
 * that ViewpagerAdapter puts into the arguments Bundle. A tapped cell's file path is passed to the
 * host activity through ViewpagerAdapter.VideoClick.
 */
package pelvivo.videotoringtonemaker.selections.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.selections.adapter.Rv_VideoSelection_Adapter;
import pelvivo.videotoringtonemaker.selections.adapter.ViewpagerAdapter;
import pelvivo.videotoringtonemaker.selections.model.Model_AllListFile;

import java.util.ArrayList;

public class Fragment_VideoList extends Fragment {

    View v;
    ArrayList<Model_AllListFile> arl_vidlist;
    RecyclerView rv_videolist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_videolist, container, false);
        // The key must match the one ViewpagerAdapter writes, and the cast assumes the value is
        // the ArrayList it stored.
        arl_vidlist = (ArrayList<Model_AllListFile>) getArguments().getSerializable("vidlist");
        init();
        return v;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void init() {
        rv_videolist = (RecyclerView) v.findViewById(R.id.rv_videolist);

        Rv_VideoSelection_Adapter rv = new Rv_VideoSelection_Adapter(arl_vidlist);
        rv_videolist.setAdapter(rv);
        rv_videolist.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // The listener is set after setAdapter, so it is in place before the user can tap a cell.
        rv.SetonClickListner(new Rv_VideoSelection_Adapter.Oncicks() {
            @Override
            public void onSingleClick(int pos) {
                // The host activity must implement VideoClick or this cast throws
                // ClassCastException; Video_Selection implements it.
                ViewpagerAdapter.VideoClick click = (ViewpagerAdapter.VideoClick) getActivity();
                // Passes the DATA path of the tapped video, looked up by the adapter position.
                click.Selections(arl_vidlist.get(pos).getFile_Original_path());
            }
        });
    }
}
