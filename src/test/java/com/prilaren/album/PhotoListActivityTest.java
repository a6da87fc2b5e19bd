/*
 * Drives PhotoListActivity under Robolectric, with FakeMediaStore's scanner shadow in place. Each
 * test grants, or withholds, permissions before building the activity. The activity loads its
 * folders on a worker thread, so loaded and await poll until the grid holds the expected number of
 * cells. idle advances main-looper time, so clicks, panel changes and started activities can
 * settle. The tests cover the grid and the folder panel, switching folders, the long-press
 * preview, the camera cell's capture round trip, a denied permission, and the multi-select limit
 * with its returned result.
 */
package com.prilaren.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.album.activity.PhotoListActivity;
import com.prilaren.album.activity.PreviewActivity;
import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.album.bean.MediaType;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prilaren.indie.UiHelpers.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album screen itself, over a MediaStore holding two camera photos, a downloaded
 * image and a video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FakeMediaStore.ShadowScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoListActivityTest {

    private Application app;
    /**
     * The downloaded image's file, kept so the preview test can match the path carried in the
     * intent.
     */
    private File download;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        // Insertion order sets the newest-first order of the grid. The video, added last, sits
        // right after the camera cell, then the downloaded image, then the two Camera photos.
        FakeMediaStore.addImage(app, "DCIM/Camera/IMG_1.jpg", 400, 300);
        FakeMediaStore.addImage(app, "DCIM/Camera/IMG_2.jpg", 300, 400);
        download = FakeMediaStore.addImage(app, "Download/saved.jpg", 200, 200);
        FakeMediaStore.addVideo(app, "Movies/clip.mp4", 119600);
    }

    @Test
    public void listsFoldersAndFourColumnGrid() throws Exception {
        // Granting before the activity is built lets it start loading at once instead of asking
        // for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class).setup().get();

        // four media plus the camera cell of the default config, newest first
        RecyclerView photos = loaded(activity, 5);
        // A GridLayoutManager with four columns.
        assertEquals(4, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        // the video's 119.6 s round to the next full minute
        assertEquals("02:00", ((TextView) photos.getChildAt(1).findViewById(R.id.rv_duration)).getText().toString());
        // The title shows the name of the folder on display, which starts as the combined folder.
        assertEquals("All", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        openFolders(activity);
        RecyclerView folders = activity.findViewById(R.id.rv_folders);
        // Four entries: the combined folder plus the Camera, Download and Movies directories.
        assertEquals(4, folders.getAdapter().getItemCount());
        assertEquals("All", folderName(folders, 0));
        // The combined folder counts the four media. The camera cell of the grid is not counted.
        assertEquals("(4)", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals("Camera", folderName(folders, 1));
        // Camera holds the two photos added under DCIM/Camera.
        assertEquals("(2)", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void switchingFolderChangesGrid() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        loaded(activity, 5);
        openFolders(activity);

        RecyclerView folders = activity.findViewById(R.id.rv_folders);
        assertEquals("Camera", folderName(folders, 1));
        // Clicking a folder row switches the grid. The 500 ms of looper time lets the panel finish
        // hiding before the checks.
        folders.getChildAt(1).performClick();
        idle(500);

        RecyclerView photos = activity.findViewById(R.id.rv_photos);
        // the two camera photos, and no camera cell outside the first folder
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Choosing a folder also hides the folder panel.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_folders_panel).getVisibility());
    }

    @Test
    public void longPressOpensPreview() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class).setup().get();

        // cell 0 is the camera, 1 the video, 2 the downloaded image
        RecyclerView photos = loaded(activity, 5);
        // A long press on the downloaded image, not a plain click, is what opens the preview.
        photos.getChildAt(2).performLongClick();

        // the size is read on a worker thread before the preview starts
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent preview = started[0];
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the item as a GalleryMedia parcelable under the "media" key.
        GalleryMedia media = preview.getParcelableExtra("media");
        assertEquals(download.getPath(), media.getPath());
        // size read from the file before the preview starts
        assertEquals(200, media.width);
        assertEquals(200, media.height);
    }

    @Test
    public void cameraCellCapturesAndReturnsTheShot() throws Exception {
        // The capture path needs camera access and write access on top of read access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Without a resolvable handler for ACTION_IMAGE_CAPTURE, there is no camera app for the
        // capture intent to reach.
        registerSystemCamera();
        // The capture file is created in Pictures, and newestJpeg lists that directory, so the
        // directory has to exist first.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        // the audio-of-video picker's chain, on images: single pick handed back to the caller
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An image-only album launched for a result with request code 100. Its grid is the camera
        // cell plus the three images, four cells in all, because the video is filtered out.
        AlbumBuilder.create().setShowCamera(true).setMultiSelect(true).setMediaType(MediaType.IMAGE)
                .startForResult(host, PhotoListActivity.class, 100);
        // Robolectric does not start the album itself. The recorded intent is taken and used to
        // build the activity by hand.
        Intent albumIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class, albumIntent).setup().get();

        RecyclerView photos = loaded(activity, 4);
        // Cell 0 is the camera cell when showCamera is on.
        photos.getChildAt(0).performClick();
        idle(100);

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The album launches the camera with request code 1. This is separate from the 100 the
        // host used to start the album.
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output location is a content URI from the app's FileProvider authority, not a plain
        // file path.
        assertEquals("com.ryzenrise.indie.fileprovider", output.getAuthority());

        // the camera app writes the photo, then the album gets it back
        File shot = newestJpeg(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Plays the camera app's part by writing a real 320 by 240 JPEG to the file the album
        // created.
        FakeMediaStore.writeJpeg(shot, 320, 240);
        // Hands RESULT_OK back to the album, as if the camera app had finished.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // the folders reload on a worker thread, then the shot is picked
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // In this startForResult chain, the result carries a single GalleryMedia under "medias".
        // The start() chain in the multi-select test gets a list under the same key.
        GalleryMedia picked = shadowOf(activity).getResultIntent().getParcelableExtra("medias");
        assertEquals(shot.getPath(), picked.getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionLeavesAlbumEmpty() throws Exception {
        // No permission is granted, so the activity asks for read access instead of loading.
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        idle(100);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request uses request code 0, the code the tests pass back in
        // onRequestPermissionsResult.
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        RecyclerView photos = activity.findViewById(R.id.rv_photos);

        // The denial is delivered directly to the activity, as the system would deliver it.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        // After a denial, the grid gets no cells, not even the camera cell.
        assertEquals(0, photos.getAdapter().getItemCount());

        // granting on a later request loads the album
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting the permission and answering again makes the activity load, giving the four
        // media plus the camera cell.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        loaded(activity, 5);
    }

    @Test
    public void multiSelectStopsAtMaxCountAndReturnsTheList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // start() collects picks in the strip; the returned-result flag makes done hand them back
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the camera cell off, cell 0 is the video and cell 1 is the downloaded image.
        AlbumBuilder.create().setShowCamera(false).setMultiSelect(true).start(host, PhotoListActivity.class);
        Intent albumIntent = shadowOf(host).getNextStartedActivity();
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class, albumIntent).setup().get();

        RecyclerView photos = loaded(activity, 4);
        RecyclerView selected = activity.findViewById(R.id.rv_selected);
        // In multi-select mode, the done button is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_done).getVisibility());
        // Two picks are attempted. With a limit of one, only the first, the video, is kept.
        photos.getChildAt(0).performClick();
        photos.getChildAt(1).performClick();
        idle(100);
        // the default maxCount is 1
        assertEquals(1, selected.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_done).performClick();
        // On this path the result is an ArrayList of GalleryMedia under "medias".
        ArrayList<GalleryMedia> medias = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("medias");
        assertEquals(1, medias.size());
        // The kept pick is the video from cell 0, so the refused second pick did not replace it.
        assertTrue(medias.get(0).isVideo());
        assertTrue(activity.isFinishing());
    }

    /** The grid, once the folder query, which runs on a worker thread, has filled it with count cells. */
    private static RecyclerView loaded(PhotoListActivity activity, int count) throws Exception {
        RecyclerView photos = activity.findViewById(R.id.rv_photos);
        // Polls until the adapter reports count items, which happens only after the worker
        // thread's query has reached the main thread.
        await(() -> photos.getAdapter().getItemCount() == count);
        return photos;
    }

    /**
     * Clicking the title opens the folder panel. The 500 ms of looper time lets it become visible
     * before the check.
     */
    private void openFolders(PhotoListActivity activity) {
        activity.findViewById(R.id.tv_title).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_folders_panel).getVisibility());
    }

    /**
     * Reads the tv_name text of the folder row at index. This relies on that row already being
     * laid out as a child.
     */
    private static String folderName(RecyclerView folders, int index) {
        return ((TextView) folders.getChildAt(index).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Registers a resolver entry with FLAG_SYSTEM set for the image-capture action, so the package
     * manager has a system app to return for that intent.
     */
    private void registerSystemCamera() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.camera";
        info.activityInfo.name = "com.android.camera.CaptureActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
    }

    /**
     * Returns the .jpg with the latest modification time. Because the test is >=, a later file in
     * the listing wins a tie. The directory must exist, or listFiles gives nothing to iterate.
     */
    private static File newestJpeg(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".jpg") && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        assertNotNull(newest);
        return newest;
    }

    /**
     * Advances the main looper's clock by millis and runs whatever falls due in that span.
     * PreviewActivityTest imports this helper as well.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
