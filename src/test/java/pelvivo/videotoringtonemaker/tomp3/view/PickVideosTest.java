/*
 * Exercises the multi-video picker: its grid of gallery videos, the cap on checked items, the
 * search box, and the Done action. Done sends the checked paths to the editor after dropping those
 * whose files are gone. The second test shows that Done opens nothing when no video is checked.
 */
package pelvivo.videotoringtonemaker.tomp3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import pelvivo.videotoringtonemaker.AppTest;
import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.model.VideoData;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.videoEditorActivity;

public class PickVideosTest extends AppTest {

    /**
     * Scrolls first because the grid binds only rows near the screen; the wait covers the holder
     * appearing after layout.
     */
    private void tap(RecyclerView grid, int position) throws Exception {
        grid.scrollToPosition(position);
        waitFor("row " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void gridChecksSearchesAndSendsTheVideosThatExist() throws Exception {
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Sixteen Camera videos, each with its index as the third argument; clip3 and clip7 are
        // listed but have no file on disk.
        for (int i = 0; i < 16; i++) {
            File video = file(camera, "clip" + i + ".mp4");
            if (i != 3 && i != 7) {
                video.createNewFile();
            }
            addVideo(video, "Camera", i, 1000);
        }
        // A video in the app's own VideotoMP3 bucket; the grid count of 16 shows that it is left
        // out.
        addVideo(file(music(), "VideotoMP3/own.mp4"), "VideotoMP3", 99, 1000);

        SelectVideoActivity activity = start(SelectVideoActivity.class, new Intent(app, SelectVideoActivity.class));
        waitFor("the videos", () -> activity.adp_videoselection != null);
        RecyclerView grid = activity.findViewById(R.id.rv_videos);
        assertEquals(16, grid.getAdapter().getItemCount());

        for (int i = 0; i < 16; i++) {
            tap(grid, i);
        }
        // Taps run from position 0 to 15, and the last one is refused with this toast, so 15 stay
        // checked. The sent list later shows that clip0 was the refused one, so the grid is
        // expected in descending order of that third argument.
        assertEquals("Fifteen videos at a time.", ShadowToast.getTextOfLatestToast());
        ArrayList<VideoData> checked = activity.adp_videoselection.getSelectedVideos();
        assertEquals(15, checked.size());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("CLIP1");
        // CLIP1 matches clip1 and clip10 to clip15 regardless of case, which makes seven rows.
        assertEquals(7, grid.getAdapter().getItemCount());
        activity.onBackPressed();
        // The first back press closes the search, not the screen; it restores all 16 rows and
        // keeps the 15 checks.
        assertFalse(activity.isFinishing());
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals(15, checked.size());

        shadowOf(activity).clickMenuItem(R.id.done);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoEditorActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<String> sent = editor.getStringArrayListExtra("list");
        // Of the 15 checked videos, clip3 and clip7 have no file, which leaves 13; the toast
        // counts the 2 that were removed.
        assertEquals(13, sent.size());
        for (String path : sent) {
            assertFalse(path.endsWith("clip3.mp4") || path.endsWith("clip7.mp4") || path.endsWith("clip0.mp4"));
        }
        assertEquals("2 video are removed because they not exists !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWithNothingToSendOpensNoEditor() throws Exception {
        SelectVideoActivity empty = start(SelectVideoActivity.class, new Intent(app, SelectVideoActivity.class));
        // With no videos, the loading dialog just closes, and the wait ends once it is no longer
        // shown.
        waitFor("no videos", () -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(empty).clickMenuItem(R.id.done);
        assertNull(shadowOf(empty).getNextStartedActivity());

        File video = file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clip.mp4");
        video.createNewFile();
        addVideo(video, "Camera", 1, 1000);
        // A fresh screen with one real video and no check: Done still opens nothing.
        SelectVideoActivity unchecked = start(SelectVideoActivity.class, new Intent(app, SelectVideoActivity.class));
        waitFor("the video", () -> unchecked.adp_videoselection != null);
        shadowOf(unchecked).clickMenuItem(R.id.done);
        assertNull(shadowOf(unchecked).getNextStartedActivity());
    }
}
