// Stand-in for the device's media store (MediaStore.Images, authority "media") under Robolectric:
// not the real provider. It indexes the .jpg, .jpeg and .png files under external storage, answers
// image queries and opens an image's content URI for reading.
package com.bramerel.collagemaker.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    /**
     * Ids given to files as they are first seen, so a file keeps its _ID across queries.
     */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The rows of all indexed images, or of the one image an EXTERNAL_CONTENT_URI/id names, each
     * holding _id, _data (absolute path) and datetaken (lastModified).
     */
    private List<Map<String, Object>> rows(Uri uri) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        long id = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (!ids.containsKey(path)) ids.put(path, (long) ids.size() + 1);
            if (id != -1 && ids.get(path) != id) continue;
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Images.Media._ID, ids.get(path));
            row.put(MediaStore.Images.Media.DATA, path);
            row.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            rows.add(row);
        }
        return rows;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) collect(child, files);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) files.add(child);
        }
    }

    /**
     * Answers with the asked columns; the sort order is one column, optionally followed by ASC or
     * DESC (e.g. "datetaken DESC").
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selection and selectionArgs are ignored in this stub, so every indexed image is
        // returned; the device's media store filters rows by them.
        List<Map<String, Object>> rows = rows(uri);
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            final int sign = order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -1 : 1;
            rows.sort((a, b) -> sign * ((Comparable) a.get(order[0])).compareTo(b.get(order[0])));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Map<String, Object>> rows = rows(uri);
        if (rows.isEmpty()) throw new FileNotFoundException(uri.toString());
        File file = new File((String) rows.get(0).get(MediaStore.Images.Media.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, whereas the media store gives a MIME type for an
        // image URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and gives null in this stub, whereas the media store adds a row and
        // returns its new content URI.
        return null;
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
