package com.prilaren.indie;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part of launching the app. Starts the manifest's LAUNCHER activity
 * under Robolectric, lets time pass, starts each activity that the current one starts, taps through a
 * dialog that waits for the user, prints each screen it reaches and writes target/screens/N-Name.png.
 * The stand-in remote server runs from before the application starts.
 * Run alone: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private static final int MAX_SCREENS = 10;
    /** Time a screen gets to start the next one, in steps of 100 ms of app time. */
    private static final int MAX_STEPS = 200;

    private final File screens = new File("target/screens");
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private int screenCount;

    private static RemoteServer server;

    /** The remote server's stand-in, serving stubs/remote/, is up before the application starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = RemoteServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent next = launcherIntent(app);
        while (next != null && screenCount < MAX_SCREENS) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity;
            try {
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (RuntimeException e) {
                System.out.println("[start] " + cls.getSimpleName() + " fails to start: " + e);
                break;
            }
            next = runScreen(app, activity);
        }
        System.out.println("[start] done: " + screenCount + " screens in " + screens.getPath());
    }

    private Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        return main.setClassName(app, launcher.activityInfo.name);
    }

    /** Lets app time pass on one screen until it starts another activity, or the time is up. */
    private Intent runScreen(Application app, Activity activity) throws Exception {
        settle();
        capture(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (int step = 0; step < MAX_STEPS; step++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                System.out.println("[start] " + activity.getClass().getSimpleName() + " sends " + started.getAction());
            } else if (started != null) {
                reportApp(app);
                System.out.println("[start] " + activity.getClass().getSimpleName() + " starts " + started.getComponent().getShortClassName());
                return started;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && seenDialogs.add(dialog)) {
                tapThrough(dialog);
            }
            settle();
        }
        System.out.println("[start] " + activity.getClass().getSimpleName() + " stays (finishing=" + activity.isFinishing() + ")");
        return null;
    }

    /** What the application's start-up did in the background by now. */
    private void reportApp(Application app) {
        String[] configs = new File(app.getFilesDir(), "config").list();
        System.out.println("[start] " + app.getClass().getSimpleName() + ": nativeReady=" + MyApplication.nativeReady
                + ", nativeAvailable=" + MyApplication.nativeAvailable
                + ", configs in files/config: " + (configs == null ? 0 : configs.length)
                + ", config versions " + app.getSharedPreferences("config_version", 0).getAll());
    }

    /** A dialog that waits for the user: capture each state and tap its button, as a user would. */
    private void tapThrough(Dialog dialog) throws Exception {
        String name = dialog.getClass().getSimpleName();
        for (int tap = 0; tap < 5 && dialog.isShowing(); tap++) {
            settle();
            View root = dialog.getWindow().getDecorView();
            capture(name, root);
            TextView button = firstButton(root);
            if (button == null) {
                return;
            }
            System.out.println("[start] tap '" + button.getText() + "'");
            button.performClick();
            // a pager scrolls to its next page over the frames the display draws
            for (int i = 0; i < 10; i++) {
                settle();
                drawFrame(root);
            }
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return;
            }
        }
    }

    private static TextView firstButton(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && view.isClickable() && view.isShown()
                && ((TextView) view).getText().length() > 0 && onScreen(view)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pages of a pager that are off to the side are laid out but not on screen. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] >= 0 && at[0] < view.getRootView().getWidth();
    }

    /** 100 ms of app time, with real time for the app's background threads. */
    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void drawFrame(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private void capture(String name, View root) throws Exception {
        screenCount++;
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] screen " + screenCount + ": " + name + " " + texts);
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, screenCount + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && onScreen(view)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
