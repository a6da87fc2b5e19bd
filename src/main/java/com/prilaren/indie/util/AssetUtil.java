package com.prilaren.indie.util;

import android.content.res.AssetManager;

import com.prilaren.indie.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's bundled assets and copies them into files. A missing asset reads as null and
 * copies nothing.
 */
public class AssetUtil {

    /**
     * The asset as UTF-8 text, or null when it does not exist.
     */
    public static String readAsset(String assetPath) {
        try (InputStream in = MyApplication.appContext.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetText(String assetPath) {
        return readAsset(assetPath);
    }

    public static void copyAssetFile(String assetPath, String destPath) {
        copyAssetFile(assetPath, destPath, false);
    }

    /**
     * Copies one asset to destPath. Without overwrite an existing file is kept.
     */
    public static void copyAssetFile(String assetPath, String destPath, boolean overwrite) {
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return;
        }
        // the asset is opened first, so a missing one leaves no empty file behind
        try (InputStream in = MyApplication.appContext.getAssets().open(assetPath)) {
            try (OutputStream out = new FileOutputStream(dest)) {
                copyStream(in, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAssetDir(String assetDir, String destDir) {
        copyAssetDir(assetDir, destDir, false);
    }

    /**
     * Copies the asset folder with its subfolders into destDir. Without overwrite, files that
     * already exist there are kept.
     */
    public static void copyAssetDir(String assetDir, String destDir, boolean overwrite) {
        AssetManager assets = MyApplication.appContext.getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null || names.length == 0) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                String[] children = assets.list(assetPath);
                // a path with entries is a folder; anything else is copied as a file
                if (children != null && children.length > 0) {
                    copyAssetDir(assetPath, new File(destDir, name).getPath(), overwrite);
                } else {
                    copyAssetFile(assetPath, new File(destDir, name).getPath(), overwrite);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAssetFolder(String assetDir, String destDir) {
        copyAssetDir(assetDir, destDir);
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
