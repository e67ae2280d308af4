/*
 * Registers itself with Robolectric as the provider for the media authority and keeps inserted
 * rows in memory, keyed by content uri plus DATA path. A query looks up the key built from the
 * query uri and its first selection argument, then returns the requested columns of that row, or
 * an empty cursor when there is none. Delete, update and getType change nothing.
 */
package com.mivavan.explorercore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * Test stand-in for the host's MediaStore provider (authority "media"), which Robolectric lacks:
 * it keeps the rows a test inserts and answers queries on a content uri and one DATA value.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * The key is the uri's string followed directly by the DATA path, so the same path under two
     * uris makes two rows, and a second insert with the same uri and path replaces the first.
     */
    private final Map<String, ContentValues> rows = new HashMap<String, ContentValues>();

    public static void register() {
        // Robolectric.setupContentProvider creates an instance and registers it under
        // MediaStore.AUTHORITY, so resolver calls on that authority reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(uri + values.getAsString(MediaStore.MediaColumns.DATA), values);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only args[0] is used and the selection text is ignored, so the caller passes the DATA
        // path first. For example, an insert on uri U with DATA /x/a.mp3 is found by query(U, ...,
        // {"/x/a.mp3"}).
        ContentValues row = rows.get(uri + args[0]);
        if (row != null) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A requested column that the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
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
