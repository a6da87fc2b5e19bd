/*
 * Starts PreviewActivity with a GalleryMedia in the "media" extra and checks what it does with it.
 * A real 400 by 200 JPEG is shown in the image view, sized to the full screen width with its
 * height taken from the aspect ratio, the video container hidden and the shared transition name
 * set. A path with no file behind it brings up a not-found toast and finishes the activity. Both
 * tests give the activity 100 ms of looper time before checking.
 */
package com.prilaren.album;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.prilaren.album.activity.PreviewActivity;
import com.prilaren.album.bean.GalleryMedia;
import com.ryzenrise.indie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.prilaren.album.PhotoListActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The full-screen preview of one album item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imageFillsTheScreenWidthAtItsRatio() throws Exception {
        // The store is set up before the file is created through it.
        FakeMediaStore.install();
        File file = FakeMediaStore.externalFile("DCIM/Camera/wide.jpg");
        FakeMediaStore.writeJpeg(file, 400, 200);
        // The width and height given match the 400 by 200 file written just above.
        GalleryMedia media = new GalleryMedia(1, file.getPath(), 0, "image/jpeg", 400, 200, 0);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("media", media)).setup().get();
        idle(100);

        ImageView image = preview.findViewById(R.id.iv_preview);
        assertEquals(View.VISIBLE, image.getVisibility());
        // An image item keeps the video container hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.fl_video_preview).getVisibility());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, image.getLayoutParams().width);
        // 400 by 200 is a 2:1 ratio, so the height is half the width. A 1080 px wide screen, for
        // example, gives 540.
        assertEquals(screenWidth / 2, image.getLayoutParams().height);
        // The image carries the same transition name as the shared-element transition from the
        // grid.
        assertEquals(app.getString(R.string.preview_transition), image.getTransitionName());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void missingFileToastsAndLeaves() {
        // The path points at no file, and no store is installed, so nothing can be found.
        GalleryMedia media = new GalleryMedia(1, "/nowhere/gone.jpg", 0, "image/jpeg", 400, 200, 0);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("media", media)).setup().get();
        idle(100);

        assertEquals(app.getString(R.string.album_file_not_found), ShadowToast.getTextOfLatestToast());
        // The toast is followed by finishing, so the user is returned to the list.
        assertTrue(preview.isFinishing());
    }
}
