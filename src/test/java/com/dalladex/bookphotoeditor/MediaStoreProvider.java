/*
 * Handles the two media-store calls a save makes, once a test registers it under
 * MediaStore.AUTHORITY. insert numbers images 1, 2, 3 in order, and openFile maps each number to
 * media-<id>.png in the cache folder. A test makes a write fail by putting a folder at that path.
 */
package com.dalladex.bookphotoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store as far as the editors use it, registered by the tests that save: an
 * insert hands out a new image URI, and openFile opens the file kept for it.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * The counter belongs to each provider instance and starts at 0, so an instance's first insert
     * is id 1, with file media-1.png.
     */
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Because of the pre-increment, the first insert returns the given URI with 1 appended.
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri) + ".png");
        // The mode string is parsed as given. When the path is a folder, open throws
        // FileNotFoundException, which is how the failing-save tests make the write fail.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
