/*
 * Reads the audio entries from the device's external media store and groups them by album,
 * building PhoneMedia records from a fixed column order. A single eagerly created instance is
 * shared. Entries with no title, or with an empty path or a path that is a directory, are dropped.
 */
package com.prilaren.indie.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prilaren.indie.bean.PhoneMedia;
import com.prilaren.indie.bean.PhoneMediaType;
import com.prilaren.utils.SharedContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneMediaLoader {
    private static PhoneMediaLoader instance = new PhoneMediaLoader();

    public static PhoneMediaLoader getInstance() {
        return instance;
    }

    private PhoneMediaLoader() {

    }

    public Map<String, List<PhoneMedia>> queryMediaByAlbum() {
        ContentResolver resolver = SharedContext.context.getContentResolver();
        // The column order here fixes the cursor indexes used below: 1 album, 2 title, 3 display
        // name, 4 MIME type, 5 path, 6 duration and 7 size. _ID at index 0 is not read.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            // Returns null when the resolver gives no cursor, so callers must check for null as
            // well as for a map holding only the empty all-items list.
            return null;
        }
        Map<String, List<PhoneMedia>> albumMediaMap = new HashMap<>();
        // the "" key holds every media item
        List<PhoneMedia> allMedia = new ArrayList<>();
        albumMediaMap.put("", allMedia);
        while (cursor.moveToNext()) {
            PhoneMedia phoneMedia = new PhoneMedia();
            phoneMedia.type = PhoneMediaType.Audio;
            phoneMedia.album = cursor.getString(1);
            phoneMedia.title = cursor.getString(2);
            if (phoneMedia.title == null) {
                continue;
            }

            phoneMedia.displayName = cursor.getString(3);
            phoneMedia.mimeType = cursor.getString(4);
            phoneMedia.path = cursor.getString(5);
            if (phoneMedia.path == null || phoneMedia.path.length() == 0 || new File(phoneMedia.path).isDirectory()) {
                continue;
            }

            if (phoneMedia.album == null || phoneMedia.album.length() == 0){
                // When there is no album, the name of the parent folder is used instead. For
                // /sdcard/Music/a.mp3 the parent is /sdcard/Music, so the album becomes Music.
                phoneMedia.album = new File(phoneMedia.path).getParent();
                phoneMedia.album = phoneMedia.album.substring(phoneMedia.album.lastIndexOf('/') + 1);
            }
            phoneMedia.duration = cursor.getLong(6);
            phoneMedia.size = cursor.getLong(7);

            List<PhoneMedia> albumMediaList = albumMediaMap.get(phoneMedia.album);
            if (albumMediaList == null) {
                albumMediaList = new ArrayList<>();
                albumMediaMap.put(phoneMedia.album, albumMediaList);
            }
            // Inserting at index 0 reverses the cursor order in every list, so the last row read
            // comes first.
            albumMediaList.add(0, phoneMedia);
            allMedia.add(0, phoneMedia);
        }
        cursor.close();
        return albumMediaMap;
    }


}
