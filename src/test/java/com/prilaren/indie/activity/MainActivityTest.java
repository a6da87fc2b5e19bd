package com.prilaren.indie.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;
import com.ryzenrise.indie.R;
import com.wcl.notchfit.args.NotchProperty;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.onGlThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen (preview, ratio, mode, top bar, and the gallery button's way to the album)
 * on a 360x640 screen with Robolectric's cameras. Its views are wired by
 * MainActivity_ViewBinding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        // the bound views' click listeners drop a click until the looper has run once since the
        // last one, across tests too
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        AppConfig.unreadCount = 0;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            shadowOf(camera.getParameters()).setMaxNumFocusAreas(1);
            camera.release();
        }
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            onGlThread(activity.cameraView);
            controller.pause().stop().destroy();
        }
    }

    /**
     * The screen asks for the camera and storage; once they are granted the back camera runs
     * its preview into the effect renderer.
     */
    @Test
    public void previewOpensOnceTheCameraIsAllowed() throws Exception {
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
        showSurface();
        assertNull("no camera before the permission", camera());

        grant(CAMERA);
        activity.onRequestPermissionsResult(2, CAMERA, granted(2));
        onGlThread(activity.cameraView);

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    /**
     * Camera refused: the camera stays closed and the screen says it needs the camera.
     */
    @Test
    public void refusedCameraLeavesThePreviewDark() throws Exception {
        launch();
        activity.onRequestPermissionsResult(2, CAMERA, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        showSurface();

        assertNull(camera());
        assertEquals(app.getString(R.string.grant_camera), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Switch, the flash in the "more" menu and a tap on the preview reach the camera.
     */
    @Test
    public void switchFlashAndFocusReachTheCamera() throws Exception {
        grant(CAMERA);
        launch();
        showSurface();
        Camera back = camera();
        assertTrue(shadowOf(back).isPreviewing());

        click(activity.moreMenuIv);
        TextView flash = activity.findViewById(R.id.tv_flash);
        assertTrue(flash.isShown());
        click(flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        assertTrue(flash.isSelected());
        click(flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());

        // with a menu open, a tap closes it; the next one focuses
        tapPreview(180, 320);
        assertFalse(flash.isShown());
        tapPreview(180, 320);
        assertEquals(1, back.getParameters().getFocusAreas().size());
        assertTrue(shadowOf(back).hasRequestedAutoFocus());

        click(activity.switchCameraIv);
        onGlThread(activity.cameraView);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    /**
     * The ratio menu lists the ratios (9:16 is the full screen here), and a choice moves the
     * masks and sizes the preview to the chosen frame, centred; the full screen leaves no masks.
     */
    @Test
    public void ratioSetsTheMasksAndThePreviewFrame() throws Exception {
        launch();
        click(activity.ratioMenuIv);
        RecyclerView list = activity.findViewById(R.id.rv_ratio);
        idle(100);
        assertTrue(list.isShown());
        assertEquals(5, list.getAdapter().getItemCount());

        click(list.getChildAt(3)); // 1:1
        idle(400);
        assertFalse(list.isShown());
        assertMasks(140, 140);
        assertEquals(360, activity.cameraFl.getHeight());
        assertEquals(140, activity.cameraFl.getTop());

        // the full screen has no masks
        click(activity.ratioMenuIv);
        idle(100);
        click(list.getChildAt(0));
        idle(400);
        assertMasks(0, 0);
        assertEquals(640, activity.cameraFl.getHeight());
    }

    /**
     * While the masks move, another ratio and the mode menu are refused; both answer again after.
     */
    @Test
    public void ratioChangeLocksUntilTheMasksHaveMoved() throws Exception {
        launch();
        View photo = modeItem("Photo");
        click(activity.ratioMenuIv);
        idle(100);
        RecyclerView list = activity.findViewById(R.id.rv_ratio);
        list.getChildAt(3).performClick();
        assertTrue(activity.layoutPending);
        // taps before the next frame: another ratio, then the mode menu
        list.getChildAt(1).performClick();
        photo.performClick();
        assertFalse(activity.shootShutterView.isShown());

        idle(400);
        assertFalse(activity.layoutPending);
        assertMasks(140, 140);
        click(modeItem("Photo"));
        idle(100);
        assertTrue(activity.shootShutterView.isShown());
    }

    /**
     * The mode menu starts on video with the record shutter; photo swaps in the shoot shutter,
     * and video swaps it back.
     */
    @Test
    public void modeMenuSwitchesPhotoAndVideo() throws Exception {
        launch();
        assertTrue(activity.recordShutterView.isShown());
        assertFalse(activity.shootShutterView.isShown());

        click(modeItem("Photo"));
        idle(500);
        assertTrue(activity.shootShutterView.isShown());
        assertFalse(activity.recordShutterView.isShown());

        click(modeItem("Video"));
        idle(500);
        assertTrue(activity.recordShutterView.isShown());
        assertFalse(activity.shootShutterView.isShown());
    }

    /**
     * Settings and the purchase screen (type 9, the home top bar) open; on each resume the
     * feedback SDK's unread count (none from its stand-in) replaces the kept one, and the badge
     * follows it.
     */
    @Test
    public void topBarOpensSettingsAndVip() {
        AppConfig.unreadCount = 3;
        launch();
        assertEquals(0, AppConfig.unreadCount);
        assertFalse(activity.unreadTv.isShown());

        click(activity.settingIv);
        Intent settings = nextScreen();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        idle(1000);
        click(activity.vipIv);
        Intent vip = nextScreen();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(9, vip.getIntExtra("type", 0));
    }

    /** The top bar moves below a notch by its height; with none, the stand-in's answer, it stays at the top. */
    @Test
    public void topBarFitsTheNotch() {
        launch();
        assertEquals(0, ((ViewGroup.MarginLayoutParams) activity.topMenuPanel.getLayoutParams()).topMargin);
        NotchProperty notch = new NotchProperty();
        ReflectionHelpers.setField(notch, "notchEnable", true);
        ReflectionHelpers.setField(notch, "notchHeight", 24);
        activity.onNotchReady(notch);
        assertEquals(24, ((ViewGroup.MarginLayoutParams) activity.topMenuPanel.getLayoutParams()).topMargin);
    }

    /**
     * The album's entry: the gallery asks to read storage, then opens the album; refused for good, it
     * says where to allow it.
     */
    @Test
    public void galleryAsksForStorageThenOpensTheAlbum() {
        launch();
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};

        click(activity.galleryIv);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertArrayEquals(read, request.requestedPermissions);

        activity.onRequestPermissionsResult(3, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow storage access in the app's settings", latestToast());

        grant(read);
        activity.onRequestPermissionsResult(3, read, granted(1));
        Intent album = nextScreen();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
    }

    // ------------------------------------------------------------------

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    /**
     * The next activity started, past the system's permission requests.
     */
    private Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull(intent);
        return intent;
    }

    private static void click(View view) {
        view.performClick();
        idle(10);
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private static int[] granted(int count) {
        return new int[count];
    }

    private void assertMasks(int top, int bottom) {
        assertEquals(top, activity.cameraTopMaskView.getHeight());
        assertEquals(bottom, activity.cameraBottomMaskView.getHeight());
    }

    private View modeItem(String label) {
        idle(100);
        ViewGroup menu = activity.modeMenuView;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 0
                    && label.equals(((TextView) ((ViewGroup) item).getChildAt(0)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no mode item " + label);
    }

    private void tapPreview(float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.cameraView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.cameraView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The surface callbacks a window sends for the laid-out preview; the camera view reports its
     * size back to the screen.
     */
    private void showSurface() throws Exception {
        onGlThread(activity.cameraView);
        SurfaceHolder holder = activity.cameraView.getHolder();
        activity.cameraView.surfaceCreated(holder);
        activity.cameraView.surfaceChanged(holder, 0, activity.cameraView.getWidth(), activity.cameraView.getHeight());
        onGlThread(activity.cameraView);
        idle(100);
        onGlThread(activity.cameraView);
    }

    private Camera camera() {
        Object cameraController = ReflectionHelpers.getField(activity.cameraView, "cameraController");
        return ReflectionHelpers.getField(cameraController, "camera");
    }

    private String latestToast() {
        idle(10);
        CharSequence text = ShadowToast.getTextOfLatestToast();
        assertNotNull(text);
        return text.toString();
    }
}
