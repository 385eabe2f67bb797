/*
 * Holds two pages in a ViewPager, MP3Fragment at 0 and RingtoneFragment at 1, linked to a
 * TabLayout, and controls their selection from the toolbar. The select-all item either selects all
 * or clears the current page, and then takes its title from that page's isAllSelected. Back first
 * asks the current page to end a delete selection. Both fragments are made once in onCreate and
 * kept in fields, and the adapter hands back those same instances.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.tabbar.MP3Fragment;
import pelvivo.videotoringtonemaker.tomp3.tabbar.RingtoneFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * "My creations": the converted music and the ringtones, a tab each.
 */
public class VideoListFragementActivity extends AppCompatActivity {

    ViewPager vp_creation;
    MP3Fragment mp3Fragment;
    RingtoneFragment ringtoneFragment;
    MenuItem mSelectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mp3Fragment = MP3Fragment.newInstance(0, this);
        ringtoneFragment = RingtoneFragment.newInstance(1, this);
        vp_creation = findViewById(R.id.vp_creation);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state; its neighbour stops at started.
        vp_creation.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mp3Fragment : ringtoneFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "MP3" : "Ringtone";
            }
        });
        ((TabLayout) findViewById(R.id.tl_creation)).setupWithViewPager(vp_creation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_creation, menu);
        // Kept so that allMp3AreSelected can retitle it; until the menu exists this is null and
        // retitling is skipped.
        mSelectAll = menu.findItem(R.id.action_selectall);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_selectall) {
            return super.onOptionsItemSelected(item);
        }
        Fragment page = vp_creation.getCurrentItem() == 0 ? mp3Fragment : ringtoneFragment;
        // A page showing its empty view has nothing to select.
        if (page.getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE) {
            return true;
        }
        if (page == mp3Fragment) {
            // isSelectionAvailable sets the direction: true selects every item and false clears
            // them, so one menu item toggles both ways.
            if (mp3Fragment.isSelectionAvailable()) {
                mp3Fragment.selectAll();
            } else {
                mp3Fragment.clearAll();
            }
            allMp3AreSelected(mp3Fragment.isAllSelected());
        } else {
            if (ringtoneFragment.isSelectionAvailable()) {
                ringtoneFragment.selectAll();
            } else {
                ringtoneFragment.clearAll();
            }
            // Despite the name, it serves both pages; it only retitles the menu item.
            allMp3AreSelected(ringtoneFragment.isAllSelected());
        }
        return true;
    }

    /**
     * Shows on the select-all item whether the page is all selected: it then clears.
     */
    public void allMp3AreSelected(boolean allSelected) {
        if (mSelectAll != null) {
            mSelectAll.setTitle(allSelected ? "Clear" : "Select all");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first ends a selection on the current page.
        boolean selectionEnded = vp_creation.getCurrentItem() == 0
                ? mp3Fragment.isDeleteOperationEnable() && mp3Fragment.clearDeleteList()
                : ringtoneFragment.isDeleteOperationEnable() && ringtoneFragment.clearDeleteList();
        if (selectionEnded) {
            allMp3AreSelected(false);
            return;
        }
        super.onBackPressed();
    }
}
