/*
 * Queries MediaStore's files table for images, videos or both, newest id first, and groups each
 * row into a MediaFolder by its parent directory, while adding every row to an "All" folder as
 * well. queryFolders is the entry point. queryMediaFolders builds the selection and walks the
 * cursor, findOrCreateFolder buckets each item and hands out ids from a per-instance counter, and
 * sortFolders orders the folders by item count, descending. Failures give an empty or partial list
 * rather than an exception. setAllFolderName must be called before a query to rename the "All"
 * folder.
 */
package com.prilaren.album.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.album.bean.MediaFolder;
import com.prilaren.album.bean.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaFolderLoader {

    /**
     * The files table on the external volume holds both images and videos, so one query serves all
     * three media types.
     */
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /**
     * The loop reads columns by index into this array, so this order must match.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Video.Media.ORIENTATION,
    };

    /**
     * Never reset, so ids keep growing across queries on the same loader; they are unique per
     * instance, not per query.
     */
    private int folderIdCounter = 0;

    private String allFolderName = "All";

    public MediaFolderLoader() {
    }

    public void setAllFolderName(String name) {
        this.allFolderName = name;
    }

    public List<MediaFolder> queryFolders(Activity activity, MediaType mediaType) {
        return queryMediaFolders(activity, mediaType);
    }

    private List<MediaFolder> queryMediaFolders(Context context, MediaType mediaType) {
        Cursor cursor = null;
        try {
            String where;
            // AND binds tighter than OR, so the first clause reads (image and not GIF) or video,
            // and size > 0 then applies to both. IMAGE and any other value, including null, fall
            // to the last branch.
            if (mediaType == MediaType.IMAGE_AND_VIDEO) {
                where = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'" + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                        + " AND " + MediaStore.MediaColumns.SIZE + ">0";
            } else if (mediaType == MediaType.VIDEO) {
                where = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        + " AND " + MediaStore.MediaColumns.SIZE + ">0";
            } else {
                where = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'"
                        + " AND " + MediaStore.MediaColumns.SIZE + ">0";
            }

            // Sorting by _id descending puts the newest rows first, so the first item added to a
            // folder, which becomes its cover, is its newest.
            cursor = context.getContentResolver().query(filesUri, PROJECTION, where, null, "_id DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown query or a null cursor both give an empty list.
        if (cursor == null) {
            return new ArrayList<>(0);
        }
        List<MediaFolder> localFolders = new ArrayList<>();
        try {
            GalleryMedia currentMedia;
            MediaFolder currentFolder;
            MediaFolder allMediaFolder = new MediaFolder();
            while (cursor.moveToNext()) {
                // A row with a missing column or a bad value is skipped rather than ending the
                // scan.
                try {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                    int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                    currentMedia = new GalleryMedia(id, path, duration, mimeType, width, height, orientation);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                currentFolder = findOrCreateFolder(currentMedia.getPath(), localFolders);
                // A path with no parent directory, such as a bare "a.jpg", is left out of both its
                // folder and the All folder. A null path instead throws to the outer catch, ending
                // the scan with the folders found so far and no All folder.
                if (currentFolder == null) {
                    continue;
                }
                currentFolder.addMedia(currentMedia);
                allMediaFolder.addMedia(currentMedia);
            }

            // The All folder is added only when some item was kept. Its cover is the newest item,
            // and it gets its id after every directory folder, so it has the largest id.
            if (allMediaFolder.getMediaList().size() > 0) {
                allMediaFolder.setCoverPath(((GalleryMedia) allMediaFolder.getMediaList().get(0)).getPath());
                allMediaFolder.setId(nextFolderId());
                allMediaFolder.setName(allFolderName);
                localFolders.add(allMediaFolder);
            }

            // All holds every item, so it sorts to the front; on a tie, as with a single folder,
            // the stable sort leaves it after the equal folder because it was added last.
            sortFolders(localFolders);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return localFolders;
    }

    private int nextFolderId() {
        return ++folderIdCounter;
    }

    /**
     * Folders match by directory name only, so /a/Camera and /b/Camera merge into one folder whose
     * path and cover come from the first one seen.
     */
    private MediaFolder findOrCreateFolder(String imagePath, List<MediaFolder> folderList) {
        File file = new File(imagePath);
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return null;
        }
        MediaFolder mediaFolder;
        for (int i = 0; i < folderList.size(); i++) {
            mediaFolder = folderList.get(i);
            if (mediaFolder != null && mediaFolder.getName().equals(parentFile.getName())) {
                return mediaFolder;
            }
        }
        MediaFolder newFolder = new MediaFolder();
        newFolder.setId(nextFolderId());
        newFolder.setName(parentFile.getName());
        newFolder.setPath(parentFile.getAbsolutePath());
        newFolder.setCoverPath(imagePath);
        folderList.add(newFolder);
        return newFolder;
    }

    private void sortFolders(List<MediaFolder> imageFolders) {
        Collections.sort(imageFolders, MediaFolderLoader::compareFolderSize);
    }

    // Larger folders first
    private static int compareFolderSize(MediaFolder lhs, MediaFolder rhs) {
        // A folder with a null media list compares equal to anything.
        if (lhs.getMediaList() == null || rhs.getMediaList() == null) {
            return 0;
        }

        int lSize = lhs.getMediaList().size();
        int rSize = rhs.getMediaList().size();
        // With 3 items on the left and 10 on the right this returns 7, so the right folder sorts
        // first; sizes are never negative, so the subtraction cannot overflow.
        return rSize - lSize;
    }
}
