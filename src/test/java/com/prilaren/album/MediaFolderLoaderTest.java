/*
 * Checks how MediaFolderLoader turns the rows of a fake MediaStore into folders. setUp stores
 * Camera photos from two different parent directories, one video, and two rows that must not show
 * up, then adds one last Camera photo so it is the newest. The first test asks for images and
 * videos under an "All" name: the combined folder comes first, then folders by size. The second
 * test asks for one media type at a time. With a single real folder, the combined folder ends up
 * after it.
 */
package com.prilaren.album;

import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;

import com.prilaren.album.bean.MediaFolder;
import com.prilaren.album.bean.MediaType;
import com.prilaren.album.util.MediaFolderLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Folder grouping rules of the album query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFolderLoaderTest {

    private Application app;
    private Activity activity;
    /**
     * The photo added last in setUp. The cover assertions expect it to head both the Camera folder
     * and the combined folder.
     */
    private File newestCamera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // queryFolders takes an Activity, so a started plain one is built here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed before any row is added, so each test starts from the same store.
        FakeMediaStore.install();
        FakeMediaStore.addImage(app, "DCIM/Camera/a.jpg", 100, 100);
        FakeMediaStore.addVideo(app, "Movies/clip.mp4", 5000);
        // a second directory of the same name joins the first Camera folder
        FakeMediaStore.addImage(app, "Backup/Camera/b.jpg", 100, 100);
        // left out: a GIF and an empty file
        File gif = FakeMediaStore.externalFile("Download/anim.gif");
        // The GIF gets sixteen bytes of content, so, unlike the JPEG below it, it is not an empty
        // file.
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[16]);
        }
        FakeMediaStore.insert(app, gif, "image/gif", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 10, 10, 0);
        File empty = FakeMediaStore.externalFile("Download/empty.jpg");
        empty.createNewFile();
        FakeMediaStore.insert(app, empty, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0, 0, 0);
        // Inserted last on purpose, so that newest-first ordering puts it at the top.
        newestCamera = FakeMediaStore.addImage(app, "DCIM/Camera/c.jpg", 100, 100);
    }

    @Test
    public void groupsByDirectoryNameWithAllFirstAndLargestNext() {
        MediaFolderLoader loader = new MediaFolderLoader();
        loader.setAllFolderName("All");
        List<MediaFolder> folders = loader.queryFolders(activity, MediaType.IMAGE_AND_VIDEO);

        // Three folders: the combined one, Camera with three photos, and Movies with the video.
        assertEquals(3, folders.size());
        assertEquals("All", folders.get(0).getName());
        // Four items: the three Camera photos plus the video. The GIF and the empty JPEG count
        // nowhere.
        assertEquals(4, folders.get(0).getMediaList().size());
        assertEquals("Camera", folders.get(1).getName());
        assertEquals(3, folders.get(1).getMediaList().size());
        // newest first: the last inserted photo is the cover of its folder and of All
        assertEquals(newestCamera.getPath(), folders.get(1).getCoverPath());
        assertEquals(newestCamera.getPath(), folders.get(0).getCoverPath());
        // Movies holds one item, fewer than Camera's three, so it comes last.
        assertEquals("Movies", folders.get(2).getName());
    }

    @Test
    public void typeFiltersTheRows() {
        MediaFolderLoader loader = new MediaFolderLoader();
        // No combined-folder name is set here, so this checks the query without setAllFolderName.
        List<MediaFolder> videos = loader.queryFolders(activity, MediaType.VIDEO);
        // one folder holding everything sorts ahead of All, which is added last
        assertEquals(2, videos.size());
        assertEquals("Movies", videos.get(0).getName());
        // The entry after Movies is the combined folder. With only the one video passing the
        // filter, it holds just that item.
        assertEquals(1, videos.get(1).getMediaList().size());

        List<MediaFolder> images = loader.queryFolders(activity, MediaType.IMAGE);
        // All three Camera photos pass the image filter, from both Camera directories. The video
        // is dropped.
        assertEquals(3, images.get(0).getMediaList().size());
        assertEquals("Camera", images.get(0).getName());
        assertEquals("All", images.get(1).getName());
    }
}
