/*
 * Checks that the launcher entry is start_activity, and that starting it creates the music and
 * ringtones folders under VideotoMP3 in the public Music folder. It then checks that each of the
 * three buttons, found by the text it shows, asks for the expected activity.
 */
package pelvivo.videotoringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.io.File;

import pelvivo.videotoringtonemaker.selections.Video_Selection;
import pelvivo.videotoringtonemaker.tomp3.view.SelectVideoActivity;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.VideoListFragementActivity;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.start_activity;

public class StartTest extends AppTest {

    @Test
    public void launcherMakesTheFoldersAndOpensEachAction() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(start_activity.class.getName(), launch.getComponent().getClassName());
        start_activity start = start(start_activity.class, launch);

        // music() resolves inside the fresh storage that AppTest sets up before each test, so
        // these folders can only come from this start.
        assertTrue(new File(music(), "VideotoMP3/music").isDirectory());
        assertTrue(new File(music(), "VideotoMP3/ringtones").isDirectory());

        click(start, "Video to MP3");
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        click(start, "Select one video");
        // This button starts its activity for a result, so it is read with
        // getNextStartedActivityForResult, not getNextStartedActivity.
        assertEquals(Video_Selection.class.getName(),
                shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(start, "My creations");
        assertEquals(VideoListFragementActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
