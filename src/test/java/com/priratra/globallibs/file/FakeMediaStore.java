/*
 * A ContentProvider that answers queries and inserts from two tables in an in-memory SQLite
 * database, choosing the table by the Uri's path. FileHelpersTest registers it under the authority
 * "media", so MediaStore Uris reach it.
 */
package com.priratra.globallibs.file;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's media store, which Robolectric lacks: its images and files tables in an in-memory
 * database, queried as the real provider is.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) makes an in-memory database that lives only as long as this provider. Row
        // ids start at 1 in each table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, mime_type TEXT, date_modified INTEGER)");
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER, title TEXT, date_modified INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        // Example: Images.Media.EXTERNAL_CONTENT_URI has "/images/" in its path and goes to
        // images. Files.getContentUri("external") does not, so it goes to files.
        return uri.getPath().contains("/images/") ? "images" : "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the Uri; a failed insert gives -1.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
