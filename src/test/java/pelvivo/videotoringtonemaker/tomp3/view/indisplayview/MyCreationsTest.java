/*
 * Covers the screen that lists the app's saved files on two pages, converted MP3s and ringtones,
 * and the player reached from it. Files are made directly in the two folders with set modification
 * times, so the expected order is known in advance, and open waits until both pages finish
 * loading. Row actions go through the options popup via choose, and confirmations go through
 * confirm. Both helpers idle the main looper, so posted work has run before the next assertion.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pelvivo.videotoringtonemaker.AppTest;
import pelvivo.videotoringtonemaker.R;

public class MyCreationsTest extends AppTest {

    File musicDir, ringtoneDir;

    @Before
    public void setUpFolders() {
        musicDir = new File(music(), "VideotoMP3/music");
        ringtoneDir = new File(music(), "VideotoMP3/ringtones");
        musicDir.mkdirs();
        ringtoneDir.mkdirs();
    }

    /**
     * Creates an empty file and sets its modification time in milliseconds; a larger value means a
     * newer file.
     */
    private static File made(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Starts the list screen and returns once the loading bar is gone on both pages, so their rows
     * are bound.
     */
    private VideoListFragementActivity open() throws Exception {
        VideoListFragementActivity activity = start(VideoListFragementActivity.class, new Intent(app, VideoListFragementActivity.class));
        waitFor("the lists", () -> activity.mp3Fragment.getView().findViewById(R.id.pb_loading).getVisibility() == View.GONE
                && activity.ringtoneFragment.getView().findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Only rows that are already bound can be reached this way.
     */
    private static View row(Fragment page, int listId, int position) {
        return ((RecyclerView) page.getView().findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Fragment page, int listId, int position) {
        return ((TextView) row(page, listId, position).findViewById(R.id.row_title)).getText().toString();
    }

    private static int count(Fragment page, int listId) {
        return ((RecyclerView) page.getView().findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Opens the row's options popup and calls its item listener directly with the chosen item. It
     * then idles the main looper so that any work the choice posts, such as showing a dialog, has
     * already run.
     */
    private static void choose(Fragment page, int listId, int position, int menuItem) {
        row(page, listId, position).findViewById(R.id.row_options_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button on the newest alert dialog and lets any posted work run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstOpensRowsAndRenames() throws Exception {
        File older = made(musicDir, "older.mp3", 1000_000);
        made(musicDir, "newer.mp3", 2000_000);
        made(musicDir, "notes.txt", 3000_000);
        File tone = made(ringtoneDir, "tone.m4a", 1000_000);
        VideoListFragementActivity activity = open();
        Fragment mp3 = activity.mp3Fragment;
        Fragment ringtones = activity.ringtoneFragment;

        // notes.txt is left out, so only the two MP3s count, and they are listed newest first by
        // modification time.
        assertEquals(2, count(mp3, R.id.rv_mp3));
        assertEquals("newer.mp3", title(mp3, R.id.rv_mp3, 0));
        assertEquals("older.mp3", title(mp3, R.id.rv_mp3, 1));
        assertEquals(1, count(ringtones, R.id.rv_ringtones));

        // Row 1 is older.mp3. An MP3 row opens the player and a ringtone row opens the ring
        // editor, each with the file's absolute path.
        row(mp3, R.id.rv_mp3, 1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), player.getStringExtra("videourl"));
        row(ringtones, R.id.rv_ringtones, 0).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(tone.getAbsolutePath(), editor.getStringExtra("filename"));

        choose(mp3, R.id.rv_mp3, 0, R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.filename);
        // The rename box starts with the file name without its extension.
        assertEquals("newer", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.save).performClick();
        assertEquals("File name can not be empty !", ShadowToast.getTextOfLatestToast());
        name.setText("older");
        rename.findViewById(R.id.save).performClick();
        // A name already used by another file in the folder is refused and the dialog stays open,
        // just as an empty name is refused.
        assertEquals("File with this name is already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("renamed");
        // A free name renames the file on disk, keeps the .mp3 extension, and closes the dialog;
        // row 0 updates once the looper has been idled.
        rename.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rename.isShowing());
        assertTrue(new File(musicDir, "renamed.mp3").exists());
        assertFalse(new File(musicDir, "newer.mp3").exists());
        assertEquals("renamed.mp3", title(mp3, R.id.rv_mp3, 0));

        // Both pages' views made again, for the same fragments, list each file once.
        for (Fragment page : new Fragment[]{mp3, ringtones}) {
            // commitNow detaches and reattaches the page immediately, so each page builds its view
            // and loads again before the wait below.
            activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        waitFor("the lists again", () -> mp3.getView().findViewById(R.id.pb_loading).getVisibility() == View.GONE
                && ringtones.getView().findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // The counts are unchanged after reloading, so a reload replaces the lists rather than
        // adding to them.
        assertEquals(2, count(mp3, R.id.rv_mp3));
        assertEquals(1, count(ringtones, R.id.rv_ringtones));
    }

    @Test
    public void deletesFromTheMenuAndAllSelected() throws Exception {
        File first = made(musicDir, "first.mp3", 1000_000);
        File second = made(musicDir, "second.mp3", 2000_000);
        File third = made(musicDir, "third.mp3", 3000_000);
        VideoListFragementActivity activity = open();
        Fragment mp3 = activity.mp3Fragment;
        // No ringtone files exist, so that page shows its empty view.
        assertEquals(View.VISIBLE, activity.ringtoneFragment.getView().findViewById(R.id.ll_empty).getVisibility());
        CheckBox check = row(mp3, R.id.rv_mp3, 2).findViewById(R.id.cb_selection);
        // Position 2 is first.mp3, the oldest file; the box is set pressed before the click, as a
        // finger would leave it.
        check.setPressed(true);
        check.performClick();

        // The menu deletes row 0, which is third.mp3, the newest file, once the deletion is
        // confirmed.
        choose(mp3, R.id.rv_mp3, 0, R.id.menu_delete);
        confirm();
        assertFalse(third.exists());
        assertEquals(2, count(mp3, R.id.rv_mp3));
        // The rebuilt list shows no check, and the selection ends with it.
        assertEquals(View.GONE, mp3.getView().findViewById(R.id.ll_bottom).getVisibility());

        // Select all checks both remaining files, shows a count of 2 and changes the menu title to
        // Clear. Deleting them empties the page and puts the title back.
        shadowOf(activity).clickMenuItem(R.id.action_selectall);
        assertEquals("2", ((TextView) mp3.getView().findViewById(R.id.tv_delcount)).getText().toString());
        assertEquals("Clear", activity.mSelectAll.getTitle().toString());
        mp3.getView().findViewById(R.id.tv_delete).performClick();
        confirm();
        assertFalse(first.exists() || second.exists());
        assertEquals(View.VISIBLE, mp3.getView().findViewById(R.id.ll_empty).getVisibility());
        assertEquals("Select all", activity.mSelectAll.getTitle().toString());
    }

    @Test
    public void ringtoneMenuMakesAnUnlistedFileTheDefault() throws Exception {
        File tone = made(ringtoneDir, "tone.m4a", 1000_000);
        VideoListFragementActivity activity = open();
        choose(activity.ringtoneFragment, R.id.rv_ringtones, 0, R.id.menu_setasdefault);
        // tone.m4a was never inserted into MediaStore, so the one audio row must come from setting
        // it as default, and nothing must be added among images.
        assertEquals(1, rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone));
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, tone));
    }

    /**
     * Counts rows in the given MediaStore table whose DATA column holds the file's absolute path.
     */
    private int rows(Uri table, File file) {
        try (Cursor rows = app.getContentResolver().query(table, null, MediaStore.MediaColumns.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void backEndsASelectionBeforeLeaving() throws Exception {
        made(musicDir, "first.mp3", 1000_000);
        VideoListFragementActivity activity = open();
        View bottomBar = activity.mp3Fragment.getView().findViewById(R.id.ll_bottom);
        CheckBox check = row(activity.mp3Fragment, R.id.rv_mp3, 0).findViewById(R.id.cb_selection);
        check.setPressed(true);
        check.performClick();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        // While a selection is active, the first back press only ends it and hides the bottom bar;
        // the second one leaves the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerSharesAndDeletesItsFile() throws Exception {
        File song = made(musicDir, "song.mp3", 1000_000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getAbsolutePath());
        // The MediaStore row made here lets the test check that deleting from the player also
        // removes the row.
        Uri row = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(app, VideoViewActivity.class);
        intent.putExtra("videourl", song.getAbsolutePath());
        ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoViewActivity player = screen.get();

        // After leaving the screen while it played, one tap plays again.
        player.btnPlayVideo.performClick();
        // Runs through the lifecycle steps a screen passes when the user leaves it and comes back.
        screen.pause().stop().restart().start().resume();
        player.btnPlayVideo.performClick();
        assertTrue(player.videoview.isPlaying());

        player.findViewById(R.id.btnShareVideo).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Sharing goes through a chooser, and the wrapped intent carries a content URI under the
        // app's FileProvider authority rather than a file path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, "pelvivo.videotoringtonemaker.provider", song),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.btnDeleteVideo).performClick();
        confirm();
        // Deleting removes both the file and its MediaStore row. The list screen opens only later,
        // which is why the test waits for it.
        assertFalse(song.exists());
        try (Cursor rows = app.getContentResolver().query(row, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        waitFor("My creations", () -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(VideoListFragementActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
