/*
 * Runs real conversions of generated videos to MP3 and checks where the results land and which
 * screen opens next. The editor converts each selected video's slice and opens the
 * multiple-ringtone viewer with the new paths. The cutter converts one slice and opens the player.
 * A failed conversion shows a toast and opens nothing. All output goes to VideotoMP3/music, which
 * setUpFolders creates before each test.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import pelvivo.videotoringtonemaker.AppTest;
import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.view.VideoSliceSeekBar;
import pelvivo.videotoringtonemaker.tomp3.view.ViewVideo;

public class ConvertTest extends AppTest {

    File camera;

    @Before
    public void setUpFolders() {
        camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        new File(music(), "VideotoMP3/music").mkdirs();
    }

    /**
     * Passes when the measured length is less than 200 ms away from the expected one in either
     * direction; for example, 2380 ms passes for 2500.
     */
    private static void assertLength(int expectedMillis, File file) throws Exception {
        assertTrue(file + " is missing", file.exists());
        int length = duration(file);
        assertTrue(file + " lasts " + length, Math.abs(length - expectedMillis) < 200);
    }

    @Test
    public void editorConvertsEachSliceThenTheViewerMakesARingtone() throws Exception {
        File first = video(file(camera, "first.mp4"), 5);
        File second = video(file(camera, "second.mp4"), 3);
        Intent intent = new Intent(app, videoEditorActivity.class);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())));
        videoEditorActivity editor = start(videoEditorActivity.class, intent);
        // Waits until both pages exist and the second page's view is built, because the steps
        // below read views on both pages.
        waitFor("the pages", () -> editor.arl_editableFragment.size() == 2 && editor.arl_editableFragment.get(1).getView() != null);

        Fragment[] pages = editor.arl_editableFragment.toArray(new Fragment[0]);
        // Each page's VideoView is prepared with the file it shows before any slice is set.
        prepare(pages[0].getView().findViewById(R.id.videoView), first);
        prepare(pages[1].getView().findViewById(R.id.videoView), second);
        VideoSliceSeekBar slice = pages[0].getView().findViewById(R.id.seek_bar);
        // The first slice runs from 1500 to 4000 ms, so 2500 ms is expected. The second page keeps
        // its default slice, and its MP3 is expected to match the whole 3-second video.
        slice.setLeftProgress(1500);
        slice.setRightProgress(4000);

        click(editor, "Done");
        // Conversion finishes later, so the test waits for the next activity instead of reading it
        // at once.
        waitFor("the converted files", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(MultipleRingtoneViewerActivity.class.getName(), viewer.getComponent().getClassName());
        File firstMp3 = new File(music(), "VideotoMP3/music/mp3-000-first.mp3");
        File secondMp3 = new File(music(), "VideotoMP3/music/mp3-000-second.mp3");
        assertEquals(Arrays.asList(firstMp3.getPath(), secondMp3.getPath()), viewer.getStringArrayListExtra("list"));
        assertLength(2500, firstMp3);
        assertLength(3000, secondMp3);

        // Converting again does not overwrite anything: both new files take number 001, since 000
        // is now used for each video.
        click(editor, "Done");
        waitFor("the files converted again", () -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList(new File(music(), "VideotoMP3/music/mp3-001-first.mp3").getPath(),
                new File(music(), "VideotoMP3/music/mp3-001-second.mp3").getPath()),
                shadowOf(editor).getNextStartedActivity().getStringArrayListExtra("list"));

        // The viewer is started with the exact intent the editor sent, and it shows one page per
        // MP3.
        MultipleRingtoneViewerActivity viewerActivity = start(MultipleRingtoneViewerActivity.class, viewer);
        assertEquals(2, ((ViewPager2) viewerActivity.findViewById(R.id.vp_viewer)).getAdapter().getItemCount());
        waitFor("the first page", () -> withText(viewerActivity.getWindow().getDecorView(), "mp3-000-first").size() == 1);
        // The button on the first page, which is the one shown, hands that page's MP3 to the ring
        // editor.
        click(viewerActivity, "Make ringtone");
        Intent ringEditor = shadowOf(viewerActivity).getNextStartedActivity();
        assertEquals(RingEditorActivity.class.getName(), ringEditor.getComponent().getClassName());
        assertEquals(firstMp3.getPath(), ringEditor.getStringExtra("filename"));
    }

    @Test
    public void trimConvertsTheSliceAndOpensThePlayer() throws Exception {
        File video = video(file(camera, "walk.mp4"), 5);
        Intent intent = new Intent(app, ViewVideo.class);
        intent.putExtra("videofilename", video.getPath());
        // Turned once, as a rotation does.
        ViewVideo cutter = Robolectric.buildActivity(ViewVideo.class, intent).setup().recreate().get();
        assertEquals(video.getPath(), shadowOf((VideoView) cutter.findViewById(R.id.videoView)).getVideoPath());
        prepare(cutter.findViewById(R.id.videoView), video);
        VideoSliceSeekBar slice = cutter.findViewById(R.id.seek_bar);
        slice.setLeftProgress(1500);
        slice.setRightProgress(4000);

        // This is the same slice as in the editor test, so the single output is expected at 2500
        // ms under number 000.
        click(cutter, "Trim");
        waitFor("the MP3", () -> shadowOf(cutter).peekNextStartedActivity() != null);
        Intent player = shadowOf(cutter).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        File mp3 = new File(music(), "VideotoMP3/music/mp3-000-walk.mp3");
        assertEquals(mp3.getPath(), player.getStringExtra("videourl"));
        assertLength(2500, mp3);
    }

    @Test
    public void failedConversionsTakeTheProgressDownAndSaySo() throws Exception {
        File gone = video(file(camera, "gone.mp4"), 3);
        Intent intent = new Intent(app, videoEditorActivity.class);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(gone.getPath())));
        videoEditorActivity editor = start(videoEditorActivity.class, intent);
        waitFor("the page", () -> editor.arl_editableFragment.size() == 1 && editor.arl_editableFragment.get(0).getView() != null);
        prepare(editor.arl_editableFragment.get(0).getView().findViewById(R.id.videoView), gone);
        intent = new Intent(app, ViewVideo.class);
        intent.putExtra("videofilename", gone.getPath());
        ViewVideo cutter = start(ViewVideo.class, intent);
        prepare(cutter.findViewById(R.id.videoView), gone);
        // Both screens are fully set up with a readable file before it is deleted, so the failure
        // comes only when conversion runs.
        gone.delete();

        click(editor, "Done");
        // The progress dialog closing marks the end of each attempt. The editor's toast then gives
        // the failed and total counts, while the cutter's toast is a fixed text.
        waitFor("the editor's failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can not convert 1 of 1 videos!", ShadowToast.getTextOfLatestToast());
        click(cutter, "Trim");
        waitFor("the cutter's failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can not convert this video!", ShadowToast.getTextOfLatestToast());
        // Neither screen moves on after a failure.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(shadowOf(cutter).getNextStartedActivity());
    }
}
