/*
 * Pages through the paths passed in the "list" extra, one EditingPreviewFragment per path, each
 * getting its path as the "videoPath" argument. The page count is the size of the list, so the
 * extra must be present when the pager asks for it. FragmentStateAdapter builds each fragment only
 * when its page is needed.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.tabbar.EditingPreviewFragment;

import java.util.ArrayList;

/**
 * Shows the files that videoEditorActivity converted, a page each.
 */
public class MultipleRingtoneViewerActivity extends FragmentActivity {

    ArrayList<String> arl_mp3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_viewer);
        // Read once; the adapter below takes both the page count and each path from this list.
        arl_mp3 = getIntent().getStringArrayListExtra("list");

        ViewPager2 vp_viewer = findViewById(R.id.vp_viewer);
        vp_viewer.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                EditingPreviewFragment fragment = new EditingPreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", arl_mp3.get(position));
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return arl_mp3.size();
            }
        });
    }
}
