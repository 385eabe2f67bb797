/*
 * Queries the id and display name of every contact, sorted by name, and shows the names in a list.
 * A tap writes the "mp3Uri" extra as that contact's custom ringtone and shows a toast. It then
 * finishes, or first opens My creations on a cut-back stack when "islist" is not true. The cursor
 * stays open for the list while the activity lives and is closed in onDestroy.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pelvivo.videotoringtonemaker.R;

/**
 * Lists the contacts; a tap gives that contact the ringtone in "mp3Uri".
 */
public class SelectContactActivity extends AppCompatActivity {

    Cursor mContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        // The projection must include _ID, because SimpleCursorAdapter needs that column and
        // passes it to the click listener as the item id.
        mContacts = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        ListView lv_contacts = findViewById(R.id.lv_contacts);
        lv_contacts.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mContacts,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                assignRingtone(id, mContacts.getString(mContacts.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
            }
        });
    }

    private void assignRingtone(long contactId, String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getStringExtra("mp3Uri"));
        // The contact's row is addressed by appending its id to the contacts URI. The extra is
        // stored as given, so a missing extra writes null.
        getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), values, null, null);
        Toast.makeText(this, "Ringtone assigned to " + name, Toast.LENGTH_SHORT).show();
        // From the list it goes back there; from the editor on to My creations.
        if (!getIntent().getBooleanExtra("islist", false)) {
            Intent intent = new Intent(this, VideoListFragementActivity.class);
            // NEW_TASK with CLEAR_TOP ends any activities stacked above an existing My creations
            // instead of piling a new copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (mContacts != null) {
            mContacts.close();
        }
        super.onDestroy();
    }
}
