package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** Media files: a row in the host's MediaStore, which names the path, and the file written there. */
final class MediaStoreRows {
    private MediaStoreRows() {
    }

    /** Adds a row to the collection (e.g. Images.Media.EXTERNAL_CONTENT_URI), writes the bytes, returns the file. */
    static File add(Uri collection, String relativePath, String name, String mimeType, int bytes) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri row = resolver.insert(collection, values);
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return StorageHost.write(new File(cursor.getString(0)), bytes);
        }
    }
}
