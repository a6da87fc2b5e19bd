/*
 * Checks AssetUtil copying against files under Robolectric's filesDir, along with FileUtil's zip,
 * copy and delete helpers. The first test copies the bundled config folder into filesDir/copy with
 * and without overwriting, and reads a missing asset. The second writes a one-entry zip, unpacks
 * it, unpacks a truncated copy and copies a missing file, then deletes the whole directory.
 */
package com.prilaren.indie.util;

import android.app.Application;

import com.prilaren.indie.MyApplication;
import com.prilaren.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Copying bundled assets into filesDir and unpacking downloaded zips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetUtilTest {

    /**
     * This is filesDir/copy; setUp does not create it, so the first copyAssetDir call has to.
     */
    private File dir;

    @Before
    public void setUp() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        dir = new File(MyApplication.appContext.getFilesDir(), "copy");
    }

    @Test
    public void assetCopyKeepsExistingFilesUnlessOverwriting() {
        String bundled = AssetUtil.readAsset("config/price_config.json");
        File price = new File(dir, "price_config.json");

        AssetUtil.copyAssetDir("config", dir.getPath(), false);
        assertEquals(bundled, FileUtil.readFile(price.getPath()));

        // A local edit that a copy without overwrite must keep.
        FileUtil.writeFile("{}", price.getPath());
        AssetUtil.copyAssetDir("config", dir.getPath(), false);
        assertEquals("{}", FileUtil.readFile(price.getPath()));
        AssetUtil.copyAssetFile("config/price_config.json", price.getPath(), true);
        assertEquals(bundled, FileUtil.readFile(price.getPath()));

        // a missing asset reads as null and leaves no file
        assertNull(AssetUtil.readAsset("config/missing.json"));
        // The overload without an overwrite flag.
        AssetUtil.copyAssetFile("config/missing.json", new File(dir, "missing.json").getPath());
        assertFalse(new File(dir, "missing.json").exists());
    }

    @Test
    public void zipUnpacksIntoItsFoldersAndIsDeletedWithThem() throws Exception {
        // Needed because the zip is written into dir before anything else creates it.
        dir.mkdirs();
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pack/cover.png"));
            out.write("cover".getBytes("UTF-8"));
            out.closeEntry();
        }
        assertTrue(FileUtil.unzipFile(zip.getPath(), dir.getPath(), true));
        assertEquals("cover", FileUtil.readFile(new File(dir, "pack/cover.png").getPath()));

        // a zip cut off inside its entry, and a copy of a missing file, report the failure
        File cut = new File(dir, "cut.zip");
        // Keeps the first 46 bytes: the local header is 30 bytes plus the 14-byte name
        // pack/cover.png, so the cut falls two bytes into the entry's data.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 46));
        assertFalse(FileUtil.unzipFile(cut.getPath(), new File(dir, "cut").getPath(), true));
        assertFalse(FileUtil.copyFile(new File(dir, "missing").getPath(), new File(dir, "copy").getPath()));

        // Removes dir recursively, its subfolders included.
        FileUtil.deleteFile(dir);
        assertFalse(dir.exists());
    }
}
