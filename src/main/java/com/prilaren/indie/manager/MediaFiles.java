/*
 * Builds timestamped file paths for photos and videos and manages the files behind them. Saved
 * media goes in an Indie folder under DCIM on external storage, and working files go in a temp
 * folder inside the app's private files directory. Each path builder creates its folder before
 * returning a path. Other helpers copy a file and have the media scanner index it, delete one
 * file, or empty the temp folder. The static paths are resolved once when the class loads, so
 * MyApplication.appContext must already be set by then.
 */
package com.prilaren.indie.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.prilaren.indie.MyApplication;
import com.prilaren.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MediaFiles {

    private static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
    private static final String dcimIndieDir = externalRoot + File.separator + "DCIM" + File.separator + "Indie";
    private static final String indieDir = externalRoot + File.separator + "Indie";
    private static final String filesRoot = MyApplication.appContext.getFilesDir().getPath();
    /**
     * Holds the working files; clearTempDir empties this folder.
     */
    private static final String tempDir = filesRoot + File.separator + "temp";

    public static String createTempImagePath(){
        File file = new File(tempDir);
        if(!file.exists()){
            file.mkdirs();
        }
        return tempDir + File.separator + getTimestamp() + ".jpg";
    }

    public static String createImagePath(){
        File file = new File(dcimIndieDir);
        if(!file.exists()){
            file.mkdirs();
        }
        return dcimIndieDir + File.separator + getTimestamp() + ".jpg";
    }

    public static String createVideoPath(){
        File file = new File(dcimIndieDir);
        if(!file.exists()){
            file.mkdirs();
        }
        return dcimIndieDir + File.separator + getTimestamp() + ".mp4";
    }

    /**
     * Returns null when a file with this name already exists, as when two calls fall in the same
     * millisecond, or when creating the empty file fails; otherwise the file is on disk when the
     * path is returned.
     */
    public static String createTempVideoPath(){
        File file = new File(tempDir);
        if(!file.exists()){
            file.mkdirs();
        }
        String path = tempDir + File.separator + getTimestamp() + ".mp4";
        File createFile = new File(path);
        if(createFile.exists()){
            return null;
        }else {
            try {
                createFile.createNewFile();
                return path;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike createTempVideoPath, this only checks that the name is free and creates no file, so
     * two calls in the same millisecond can return the same path.
     */
    public static String newVideoPath(){
        File file = new File(tempDir);
        if(!file.exists()){
            file.mkdirs();
        }
        String path = tempDir + File.separator + getTimestamp() + ".mp4";
        File file1 = new File(path);
        if(!file1.exists()){
            return path;
        }
        return null;
    }

    /**
     * Gives seventeen digits (year, month, day, hour, minute, second and milliseconds), so names
     * sort by creation time and only calls within one millisecond collide.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimestamp()
    {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
    }

    public static void deleteFile(String path){
        new File(path).delete();
    }

    public static void copyAndScanFile(Context c, String srcPath, String destPath){
        FileUtil.copy(srcPath, destPath);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"+ destPath));
        c.sendBroadcast(intent);
    }

    public static void scanFile(Context c, String path){
        // The broadcast is sent from the scanner's completion callback with the uri the scan
        // reports, so it goes out only after the scan of this path has finished.
        MediaScannerConnection.scanFile(c, new String[]{path}, null, (path1, uri) -> sendScanBroadcast(c, path1, uri));
    }

    private static void sendScanBroadcast(Context c, String path, Uri uri){
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        c.sendBroadcast(intent);
    }

    public static void clearTempDir(){
        File dir = new File(tempDir);
        if(!dir.exists()){
            return;
        }
        // Deletes only direct children; a subfolder that still holds files stays, because
        // File.delete fails on a non-empty directory.
        for(String dirChild : dir.list()){
            File file = new File(dir, dirChild);
            if(file.exists()){
                file.delete();
            }
        }
    }
}
