/*
 * Answers the URIs in MATCHER from one SQLite table that onCreate creates fresh in memory.
 */
package de.caltaro.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * Stand-in for Android's contacts provider: keeps the data rows inserted on Data.CONTENT_URI in an
 * in-memory SQLite table and answers a contact's URI, Data.CONTENT_URI and the phone, email and
 * postal kinds, with the given selection and arguments applied. Register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends ContentProvider {

    private static final int CONTACT = 1, DATA = 2, PHONES = 3, EMAILS = 4, POSTALS = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/postals", POSTALS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, display_name TEXT");
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i).append(" TEXT");
        }
        db.execSQL("CREATE TABLE data (" + columns + ")");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != DATA) {
            throw new IllegalArgumentException("Unsupported insert URI: " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACT:
                // The real contacts provider returns many contact columns here; this one returns
                // only _id, one row per matching contact_id.
                return db.rawQuery("SELECT DISTINCT contact_id AS _id FROM data WHERE contact_id = ?",
                        new String[]{uri.getLastPathSegment()});
            case DATA:
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return queryKind(Phone.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case EMAILS:
                return queryKind(Email.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case POSTALS:
                return queryKind(StructuredPostal.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            default:
                throw new IllegalArgumentException("Unsupported query URI: " + uri);
        }
    }

    private Cursor queryKind(String mimetype, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("data", projection, DatabaseUtils.concatenateWhere("mimetype = ?", selection),
                DatabaseUtils.appendSelectionArgs(new String[]{mimetype}, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the real contacts provider returns a MIME type for its URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The real provider supports update and delete; here both throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
