package com.prilaren.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

/**
 * The device's MediaStore for album tests: one SQLite "files" table behind the "media" authority
 * (every MediaStore uri lands in it), filled through ContentResolver inserts, and a media scanner
 * that indexes the scanned file and calls back, as the system one does.
 */
public class FakeMediaStore extends ContentProvider {

    private static SQLiteDatabase db;

    /**
     * Registers the provider and lays out external storage as on a device: the public Pictures/
     * Movies/DCIM directories under the storage root (Robolectric keeps them apart), so that
     * FileProvider's external-path covers them.
     */
    public static void install() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        Path root = RuntimeEnvironment.getTempDirectory().create("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        // FileProvider keeps its roots per authority in a static cache that outlives a test's
        // storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                + " media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER, orientation INTEGER,"
                + " _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes a real JPEG of the given size under external storage and indexes it.
     */
    public static File addImage(Context context, String relativePath, int width, int height) throws Exception {
        File file = externalFile(relativePath);
        writeJpeg(file, width, height);
        insert(context, file, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, width, height, 0);
        return file;
    }

    /**
     * Indexes a video row; the file holds placeholder bytes (the album only reads the row).
     */
    public static File addVideo(Context context, String relativePath, long durationMs) throws Exception {
        File file = externalFile(relativePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        insert(context, file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1280, 720, durationMs);
        return file;
    }

    public static Uri insert(Context context, File file, String mimeType, int mediaType, int width, int height, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.Video.Media.ORIENTATION, 0);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    public static File externalFile(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        return file;
    }

    public static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bitmap.recycle();
    }

    /**
     * MediaScannerConnection as on a device: a scanned JPEG or MP4 is indexed, then the callback
     * gets its uri.
     */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                File file = new File(path);
                boolean video = path.endsWith(".mp4");
                Uri uri = insert(context, file, video ? "video/mp4" : "image/jpeg",
                        video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        0, 0, 0);
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }
}
