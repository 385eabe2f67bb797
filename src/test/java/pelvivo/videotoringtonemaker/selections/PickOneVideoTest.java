/*
 * Drives the single-video picker from end to end. The start screen launches the picker for a
 * result, and the picker groups gallery videos into tabs by bucket. The chosen path travels back
 * to the start screen, which then opens the cutter with it. A second test records a new clip
 * through the camera action instead. Both tests go through openFromStart, which must run after the
 * start screen is up, because it reads the launch intent that screen has just recorded.
 */
package pelvivo.videotoringtonemaker.selections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import pelvivo.videotoringtonemaker.AppTest;
import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.view.ViewVideo;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.start_activity;

public class PickOneVideoTest extends AppTest {

    /**
     * Takes the for-result intent the start screen recorded after the tap and starts the picker
     * with that same intent, so the picker runs as it would when launched from there. It returns
     * only once the video list is visible, so callers can read tabs and grids straight away.
     */
    private Video_Selection openFromStart(start_activity start) throws Exception {
        click(start, "Select one video");
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        Video_Selection picker = start(Video_Selection.class, request.intent);
        waitFor("the list", () -> picker.findViewById(R.id.ll_videolist).getVisibility() == View.VISIBLE);
        return picker;
    }

    @Test
    public void tabPerBucketAndTheTappedVideoGoesToTheCutter() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File holiday = file(movies, "holiday.mp4");
        addVideo(file(movies, "party.mp4"), "Movies", 2, 61000);
        addVideo(holiday, "Movies", 3, 5000);
        addVideo(file(movies, "cat.mp4"), "Camera", 1, 2000);

        start_activity start = start(start_activity.class, new Intent(app, start_activity.class));
        Video_Selection picker = openFromStart(start);
        TabLayout tabs = picker.findViewById(R.id.tl_foldername);
        // Three videos fall into two buckets, so there are two tabs; Camera is expected first even
        // though its video was added last.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Camera", tabs.getTabAt(0).getText().toString());
        assertEquals("Movies", tabs.getTabAt(1).getText().toString());

        ((ViewPager) picker.findViewById(R.id.vp_videos)).setCurrentItem(1);
        // After switching to page 1, the Movies page counts as ready once party.mp4's 61000 ms
        // shows as "01:01".
        waitFor("the Movies grid", () -> withText(picker.getWindow().getDecorView(), "01:01").size() == 1);
        // The grid is reached from the label "00:05", which is holiday.mp4's 5000 ms, by going two
        // parents up from the text.
        RecyclerView grid = (RecyclerView) withText(picker.getWindow().getDecorView(), "00:05").get(0).getParent().getParent();
        // Position 0 is expected to be holiday.mp4, which was added with a larger third argument
        // than party.mp4.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(holiday.getAbsolutePath(), result.getStringExtra("Video_Path"));

        // Hands the picker's result back to the start screen, which must pass the path on under a
        // different extra name when it opens the cutter.
        shadowOf(start).receiveResult(new Intent(start, Video_Selection.class), Activity.RESULT_OK, result);
        Intent cutter = shadowOf(start).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), cutter.getComponent().getClassName());
        assertEquals(holiday.getAbsolutePath(), cutter.getStringExtra("videofilename"));
    }

    @Test
    public void cameraRecordsIntoTheAppsFolderAndReturnsTheVideo() throws Exception {
        start_activity start = start(start_activity.class, new Intent(app, start_activity.class));
        Video_Selection picker = openFromStart(start);
        click(picker, "Camera");
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File recorded = new File(output.getPath());
        assertEquals(new File(music(), "VideotoMP3"), recorded.getParentFile());

        // The capture result carries no data intent, so the returned path can only come from the
        // output file the picker chose before it launched the camera.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(recorded.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("Video_Path"));
    }
}
