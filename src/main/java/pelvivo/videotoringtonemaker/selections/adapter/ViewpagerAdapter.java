/*
 * Gives the pager one page per folder group and titles each tab with the bucket name. Each page
 * gets its group's video list as a Serializable argument under "vidlist". VideoClick is the
 * callback that the host activity implements to receive the chosen path.
 */
package pelvivo.videotoringtonemaker.selections.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import pelvivo.videotoringtonemaker.selections.fragment.Fragment_VideoList;
import pelvivo.videotoringtonemaker.selections.model.Model_VidList_Buketname;

import java.util.ArrayList;

public class ViewpagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static and replaced by each constructor call; getItem, getCount and getPageTitle all read
     * it.
     */
    public static ArrayList<Model_VidList_Buketname> arl_finalvidlist;

    public ViewpagerAdapter(FragmentManager supportFragmentManager, ArrayList<Model_VidList_Buketname> arl_finalvidlist) {
        super(supportFragmentManager);
        ViewpagerAdapter.arl_finalvidlist = arl_finalvidlist;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentStatePagerAdapter may destroy pages and call this again, so each page's data
        // travels in its arguments rather than in a field.
        Fragment_VideoList fr = new Fragment_VideoList();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vidlist", arl_finalvidlist.get(position).getArl_video());
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public int getCount() {
        return arl_finalvidlist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arl_finalvidlist.get(position).getBucket_name();
    }

    public interface VideoClick {
        void Selections(String str);
    }
}
