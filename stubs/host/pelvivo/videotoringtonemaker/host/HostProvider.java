/*
 * Host stand-in for the device's media store (authority "media") and contacts provider (authority
 * "com.android.contacts"), which Robolectric lacks. Each registered instance keeps, in an SQLite
 * database in memory, the video, audio and images tables and the contacts table, with the columns
 * the app reads and writes. Used by the tests and the start, not by the app.
 */
package pelvivo.videotoringtonemaker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

public class HostProvider extends ContentProvider {
    private static final String[] TABLES = {"video", "audio", "images", "contacts"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Even codes are a whole table, odd ones one row of it; the volume name is not told apart.
        for (int i = 0; i < 3; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + TABLES[i] + "/media", 2 * i);
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + TABLES[i] + "/media/#", 2 * i + 1);
        }
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", 6);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", 7);
    }

    private SQLiteDatabase db;

    /**
     * Registers a media store and a contacts provider for the running Robolectric application.
     */
    public static void register() {
        Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (int i = 0; i < 3; i++) {
            db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                    + " datetaken INTEGER, duration INTEGER, bucket_display_name TEXT, artist TEXT, album TEXT,"
                    + " album_id INTEGER, is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER,"
                    + " is_music INTEGER)");
        }
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " custom_ringtone TEXT)");
        return true;
    }

    private int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static boolean isRow(int code) {
        return code % 2 == 1;
    }

    private static String where(int code, String selection) {
        return isRow(code) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] whereArgs(Uri uri, int code, String[] selectionArgs) {
        return isRow(code)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        return db.query(TABLES[code / 2], projection, where(code, selection), whereArgs(uri, code, selectionArgs),
                null, null, sortOrder);
    }

    /**
     * A row's own MIME type, as the media store answers it: RingtoneManager takes audio alone.
     */
    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        if (code == 7) {
            return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
        }
        if (!isRow(code)) {
            // Built from the table name, so images and contacts give .../images and .../contacts,
            // unlike the platform's .../image and .../contact.
            return "vnd.android.cursor.dir/" + TABLES[code / 2];
        }
        return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM " + TABLES[code / 2] + " WHERE _id = ?",
                new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        ContentValues row = new ContentValues(values);
        // Only date_added is filled in, in seconds, while the media store derives more columns
        // from the file.
        if (code < 6 && !row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        // Contacts are inserted straight into their table, an insert the contacts provider
        // refuses.
        long id = db.insertOrThrow(TABLES[code / 2], null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        return db.update(TABLES[code / 2], values, where(code, selection), whereArgs(uri, code, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        return db.delete(TABLES[code / 2], where(code, selection), whereArgs(uri, code, selectionArgs));
    }
}
