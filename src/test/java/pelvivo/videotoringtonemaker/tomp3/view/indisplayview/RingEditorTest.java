package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import pelvivo.videotoringtonemaker.AppTest;
import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.ringmaker.view.AfterSaveActionDialog;

public class RingEditorTest extends AppTest {

    /**
     * Set again before every test; later tests read its path and folder and may delete it.
     */
    File song;

    @Before
    public void setUpSong() throws Exception {
        // The playback test expects the editor to show "00:00:06" for this file, which matches the
        // 6 given here.
        song = song(file(new File(music(), "VideotoMP3/music"), "tune.mp3"), 6);
        knowMedia(song);
    }

    /**
     * The slice 1000 to 4000 ms gives the 3000 ms length that the ringtone test checks.
     */
    private RingEditorActivity openEditor() {
        Intent intent = new Intent(app, RingEditorActivity.class);
        intent.putExtra("filename", song.getPath());
        RingEditorActivity editor = start(RingEditorActivity.class, intent);
        editor.sb_mp3cutter.setLeftProgress(1000);
        editor.sb_mp3cutter.setRightProgress(4000);
        return editor;
    }

    /** Saves the slice under the name as the kind, and waits for the dialog that follows. */
    private Dialog save(RingEditorActivity editor, String name, boolean ringtone) throws Exception {
        click(editor, "Save");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        if (ringtone) {
            dialog.findViewById(R.id.rb_ringtone).performClick();
        }
        dialog.findViewById(R.id.save).performClick();
        waitFor("the saved file", () -> ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Runs the main-thread work that the click posted, so assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the WRITE_SETTINGS app op for this app's uid and package: MODE_ERRORED when allowed is
     * false, MODE_ALLOWED when it is true.
     */
    private void allowWritingSettings(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void opensTheWholeSongToPlayOrSaysItCanNotPlayIt() throws Exception {
        Intent intent = new Intent(app, RingEditorActivity.class);
        intent.putExtra("filename", song.getPath());
        RingEditorActivity editor = start(RingEditorActivity.class, intent);
        assertEquals("00:00:06", editor.tv_end.getText().toString());
        editor.image_playpause.performClick();
        // Half a second of main-looper time lets the playback that the click started take effect
        // before isMp3Playing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(editor.isMp3Playing);

        File broken = file(song.getParentFile(), "broken.mp3");
        // An empty file that ends in .mp3; the editor must give up on it.
        broken.createNewFile();
        intent.putExtra("filename", broken.getPath());
        RingEditorActivity failed = start(RingEditorActivity.class, intent);
        assertTrue(failed.isFinishing());
        assertEquals("Can not play this file!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheSliceAsARingtoneAndMakesItTheDefault() throws Exception {
        RingEditorActivity editor = openEditor();
        click(editor, "Save");
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.filename)).setText("");
        naming.findViewById(R.id.save).performClick();
        assertEquals("File name can not be empty !", ShadowToast.getTextOfLatestToast());
        assertTrue(naming.isShowing());
        naming.dismiss();

        Dialog next = save(editor, "My tone!", true);
        // The expected name drops the space and the "!" from "My tone!" and takes the .m4a ending
        // in the ringtones folder.
        File tone = new File(music(), "VideotoMP3/ringtones/Mytone.m4a");
        int length = duration(tone);
        // A 3000 ms slice passes from 2001 to 3999 ms; the message carries the measured length if
        // it fails.
        assertTrue("lasts " + length, Math.abs(length - 3000) < 1000);
        Uri row;
        try (Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_MUSIC},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{tone.getPath()}, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(1, rows.getInt(1));
            assertEquals(0, rows.getInt(2));
            // Builds the row's content URI from its _id, the same form that is expected in the
            // system ringtone setting.
            row = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(tone.getPath()), rows.getString(0));
        }

        // While writing settings is denied, the button must ask for the settings screen and leave
        // the ringtone unset.
        allowWritingSettings(false);
        press(next, R.id.button_make_default);
        ShadowActivity.IntentForResult settings = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        allowWritingSettings(true);
        // Returning from that screen with the permission granted must set the ringtone to this row
        // and close the editor.
        shadowOf(editor).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(row.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void chosenContactGetsTheSavedRingtone() throws Exception {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Bob");
        Uri bob = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        Uri alice = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        RingEditorActivity editor = openEditor();
        Dialog next = save(editor, "call", true);

        press(next, R.id.button_choose_contact);
        // Without the contacts permissions the button opens nothing. The test then grants them and
        // calls the method itself, rather than pressing again.
        assertNull(shadowOf(editor).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        editor.chooseContactForRingtone(editor.ringtoneUri);
        SelectContactActivity contacts = next(editor, SelectContactActivity.class);
        String ringtone = contacts.getIntent().getStringExtra("mp3Uri");
        File tone = new File(music(), "VideotoMP3/ringtones/call.m4a");
        // The expected URI is the audio content URI for the tone's path with row id 1.
        assertEquals(MediaStore.Audio.Media.getContentUriForPath(tone.getPath()) + "/1", ringtone);

        ListView list = contacts.findViewById(R.id.lv_contacts);
        assertEquals(2, list.getAdapter().getCount());
        // The item at position 1 is expected to be Bob, the first contact inserted, and Alice must
        // stay without a ringtone.
        shadowOf(list).performItemClick(1);
        assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, customRingtone(bob));
        assertNull(customRingtone(alice));
        assertEquals(VideoListFragementActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads one contact's custom_ringtone column; null when none was assigned.
     */
    private String customRingtone(Uri contact) {
        try (Cursor rows = app.getContentResolver().query(contact, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            rows.moveToFirst();
            return rows.getString(0);
        }
    }

    @Test
    public void newNameSkipsTakenOnesInTheKindsFolder() throws Exception {
        RingEditorActivity editor = openEditor();
        File ringtones = new File(music(), "VideotoMP3/ringtones");
        // Kind 1 names into the ringtones folder. With Mytone.m4a already present the next name is
        // Mytone1.m4a.
        editor.mNewFileKind = 1;
        assertEquals(new File(ringtones, "Mytone.m4a").getPath(), editor.makeRingtoneFilename("My tone!", ".m4a"));
        new File(ringtones, "Mytone.m4a").createNewFile();
        assertEquals(new File(ringtones, "Mytone1.m4a").getPath(), editor.makeRingtoneFilename("My tone!", ".m4a"));
        editor.mNewFileKind = 0;
        // Kind 0 names into the song's own folder. tune.mp3 already exists there, so tune1.mp3 is
        // expected even though ".m4a" is passed.
        assertEquals(new File(song.getParentFile(), "tune1.mp3").getPath(), editor.makeRingtoneFilename("tune", ".m4a"));
    }

    @Test
    public void failedCutTakesTheProgressDownAndSaysSo() throws Exception {
        RingEditorActivity editor = openEditor();
        // With the source gone, the cut started by Save must fail.
        song.delete();
        click(editor, "Save");
        press(ShadowDialog.getLatestDialog(), R.id.save);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The newest dialog after the click is the progress one. The test waits for it to close
        // rather than for a fixed time.
        waitFor("the failure", () -> !progress.isShowing());
        assertEquals("Can not save this file!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);
    }
}
