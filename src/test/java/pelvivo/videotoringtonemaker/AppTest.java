package pelvivo.videotoringtonemaker;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import pelvivo.videotoringtonemaker.host.HostProvider;

/**
 * Runs the app in Robolectric on a fresh shared storage, with the host's media store and contacts;
 * makes real media with the machine's ffmpeg and plays the host's part for the players.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        // One fixed folder, since Utils keeps the paths it first reads.
        Path storage = new File("target/storage").getAbsoluteFile().toPath();
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                // Deepest paths come first, so each folder is empty by the time it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Files.createDirectories(storage);
        // Both roots are the same folder, so public Music lands inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Marked as mounted so that storage checks in the app pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostProvider.register();
        app = RuntimeEnvironment.getApplication();
    }

    protected static File music() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    protected static File file(File dir, String name) {
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Makes a real video, with sound, of the given seconds. */
    protected static File video(File file, int seconds) throws Exception {
        // lavfi makes a test pattern and a 440 Hz tone; -t cuts both to the given seconds, and -y
        // overwrites.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds, "-c:v", "mpeg4", "-c:a", "aac",
                file.getPath());
        return file;
    }

    /** Makes a real MP3 song of the given seconds. */
    protected static File song(File file, int seconds) throws Exception {
        // No codec is named, so ffmpeg picks one from the file name's extension; a .mp3 name gives
        // MP3.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds,
                file.getPath());
        return file;
    }

    /** The media's length in milliseconds, by ffprobe. */
    protected static int duration(File file) throws Exception {
        // ffprobe prints seconds, so 3.000000 gives 3000.
        return Math.round(Float.parseFloat(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim()) * 1000);
    }

    private static String run(String... command) throws Exception {
        // Errors are merged into the output so a failing command's message shows in the assertion.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        // Reading to the end before waitFor keeps a full pipe from stalling the process.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                output.append(line).append('\n');
            }
        }
        assertTrue(Arrays.toString(command) + ": " + output, process.waitFor() == 0);
        return output.toString();
    }

    /** Adds the video to the media store, as the device's scanner would. */
    protected Uri addVideo(File file, String bucket, long dateTaken, int durationMillis) {
        ContentValues values = new ContentValues();
        // The app reads the file path back from DATA.
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DURATION, durationMillis);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        return app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Lets the players know the real length of the file. */
    protected static void knowMedia(File file) throws Exception {
        // Registers the file's ffprobe length under its path for Robolectric's media players.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration(file), 0));
    }

    /** Plays the host's part for a VideoView: its file is prepared, with its real length. */
    protected static void prepare(VideoView videoView, File file) throws Exception {
        knowMedia(file);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        // The shadow VideoView reports only the duration set here.
        shadowOf(videoView).setDuration(player.getDuration());
        // This calls the listener the app set, so the app must have set it beforehand.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    /** Runs the main thread, its clock going on, until the condition holds or a minute passes. */
    protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The limit is wall time, not the looper's clock.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Each pass moves the looper clock 50 ms so timed posts run, and the sleep gives
            // background work real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // visible() attaches the window so views are laid out and can be clicked.
        T started = Robolectric.buildActivity(activity, intent).setup().visible().get();
        // Runs the work posted during startup.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Starts the activity that the given one asked for last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> activity) {
        // This takes the intent off the queue, so each call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(activity.getName()));
        return start(activity, intent);
    }

    /** The shown views whose text is the given one, the first of them first. */
    protected static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // Hidden subtrees are skipped, so text on hidden views is never found.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        // The match ignores case.
        if (root instanceof TextView && ((TextView) root).getText().toString().equalsIgnoreCase(text)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    protected static void click(Activity activity, String text) {
        List<View> views = withText(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, !views.isEmpty());
        // The first match in tree order is the one clicked.
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
