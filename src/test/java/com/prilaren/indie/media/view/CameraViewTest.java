package com.prilaren.indie.media.view;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.media.dispatch.EffectRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static com.prilaren.indie.UiHelpers.onGlThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera view: once its surface exists the effect renderer is set up on the view's GL
 * thread, and openCamera, switchCamera, the flash and tap-to-focus reach the camera (Robolectric's
 * ShadowCamera, back camera 0 and front camera 1); preview frames feed the star placement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CameraView cameraView;

    @Before
    public void setUp() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // the cameras answer with focus areas and 16:9 sizes besides the default 4:3 ones
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).setMaxNumFocusAreas(1);
            shadowOf(parameters).addSupportedPreviewSize(1280, 720);
            shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
            camera.release();
        }
        cameraView = new CameraView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        onGlThread(cameraView);
        // the renderer, camera and GL context go, and the GL thread ends
        cameraView.releaseView();
        long end = System.currentTimeMillis() + 5000;
        while (ReflectionHelpers.getField(cameraView, "renderHandler") != null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void opensTheBackCameraIntoTheRenderer() throws Exception {
        showSurface(720, 960);

        cameraView.openCamera();
        onGlThread(cameraView);

        Camera camera = openCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // one NV21 buffer of the chosen size is queued for the preview callback
        List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
        assertEquals(640 * 480 * 3 / 2, buffers.get(0).length);
    }

    @Test
    public void switchesToTheFrontCameraAndBack() throws Exception {
        showSurface(720, 960);
        cameraView.openCamera();
        onGlThread(cameraView);
        Camera back = openCamera();

        cameraView.switchCamera();
        onGlThread(cameraView);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(openCamera()).isPreviewing());

        cameraView.switchCamera();
        onGlThread(cameraView);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void flashTurnsTheTorchOnAndOff() throws Exception {
        showSurface(720, 960);
        assertFalse("no camera yet", cameraView.setFlashEnabled(true));
        cameraView.openCamera();
        onGlThread(cameraView);

        assertTrue(cameraView.setFlashEnabled(true));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, openCamera().getParameters().getFlashMode());
        assertTrue(cameraView.isFlashEnabled());

        assertTrue(cameraView.setFlashEnabled(false));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, openCamera().getParameters().getFlashMode());
        assertFalse(cameraView.isFlashEnabled());
    }

    @Test
    public void tapFocusesAroundThePoint() throws Exception {
        showSurface(720, 960);
        cameraView.openCamera();
        onGlThread(cameraView);
        Camera camera = openCamera();

        cameraView.setPreviewSize(240, 320);

        List<Camera.Area> areas = camera.getParameters().getFocusAreas();
        assertEquals(1, areas.size());
        // x against the preview height (480), y against its width (640), 200 wide: the middle
        assertEquals(-100, areas.get(0).rect.left);
        assertEquals(-100, areas.get(0).rect.top);
        assertEquals(100, areas.get(0).rect.right);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    /**
     * The rule of the preview size: a view wider than 9:16 asks for a 3:4 preview, a longer one
     * for a preview of its own shape.
     */
    @Test
    public void previewShapeFollowsTheView() throws Exception {
        showSurface(720, 1280);
        cameraView.openCamera();
        onGlThread(cameraView);
        // the widest of the sizes that fit
        Camera.Size size = openCamera().getParameters().getPreviewSize();
        assertEquals(1920, size.width);
        assertEquals(1080, size.height);

        cameraView.closeCamera();
        showSurface(720, 960);
        cameraView.openCamera();
        onGlThread(cameraView);
        size = openCamera().getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
    }

    /**
     * With a star texture set, each preview frame goes to the feature detector off the GL thread,
     * and a star is placed on about half of the points found (six sprite vertices each).
     */
    @Test
    public void starsAreAddedWhereTheFrameHasFeatures() throws Exception {
        awaitNativeLibraries();
        showSurface(1080, 1920);
        cameraView.openCamera();
        onGlThread(cameraView);
        File star = folder.newFile("star.png");
        try (FileOutputStream out = new FileOutputStream(star)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cameraView.setStarTexture(star.getPath());
        onGlThread(cameraView);

        // a 1920x1080 preview frame: bright 30 px squares 90 px apart on a dark Y plane, whose
        // corners the detector finds; neutral chroma
        byte[] frame = new byte[1920 * 1080 * 3 / 2];
        for (int y = 0; y < 1080; y++) {
            for (int x = 0; x < 1920; x++) {
                frame[y * 1920 + x] = (byte) (x % 90 < 30 && y % 90 < 30 ? 220 : 30);
            }
        }
        Arrays.fill(frame, 1920 * 1080, frame.length, (byte) 128);
        EffectRenderer renderer = ReflectionHelpers.getField(cameraView, "renderer2");
        long end = System.currentTimeMillis() + 5000;
        int count = 0;
        while (count == 0 && System.currentTimeMillis() < end) {
            cameraView.onPreviewFrame(frame.clone(), openCamera());
            Thread.sleep(50);
            count = ReflectionHelpers.getField(renderer, "spriteCount");
        }
        assertTrue("stars placed", count > 0);
        assertEquals(0, count % 6);
        assertTrue(count <= renderer.getSpriteCapacity() * 6);
    }

    private static void awaitNativeLibraries() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!MyApplication.nativeReady && MyApplication.nativeAvailable && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("native libraries not loaded", MyApplication.nativeReady);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The surface callbacks a window would send, with the view laid out at that size.
     */
    private void showSurface(int width, int height) throws Exception {
        onGlThread(cameraView);
        cameraView.layout(0, 0, width, height);
        SurfaceHolder holder = cameraView.getHolder();
        cameraView.surfaceCreated(holder);
        cameraView.surfaceChanged(holder, 0, width, height);
        onGlThread(cameraView);
    }

    private Camera openCamera() {
        Object controller = ReflectionHelpers.getField(cameraView, "cameraController");
        Camera camera = ReflectionHelpers.getField(controller, "camera");
        assertNotNull("camera open", camera);
        return camera;
    }
}
