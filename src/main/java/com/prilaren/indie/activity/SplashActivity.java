/*
 * Runs the launch screen, which plays a logo video, optionally asks the user to accept a policy
 * dialog, and then waits for the native side of the app to be ready before opening the next
 * screen. Control passes from a 2.8s timer to startDelayedCheck, which either shows the dialog or
 * starts the polling loop. The loop is scheduleCheck and checkReady calling each other every
 * 100ms, for at most 101 checks. The navigated flag lets only one of goToMain or goToVip act, and
 * accepting the dialog routes users from listed countries to the purchase screen.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.dialog.SplashDialog;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.ActivityUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.SilentVideoView;
import com.ryzenrise.indie.R;

import java.util.List;
import java.util.Locale;

import kotlin.lkhgaakajshshjkkhgk;

public class SplashActivity extends AppCompatActivity {

    private SilentVideoView videoView;
    private ImageView maskView;
    private SplashDialog policyDialog;
    /**
     * Set by the first navigation, so a late second check cannot start another screen.
     */
    private boolean navigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lkhgaakajshshjkkhgk.a(this);
        super.onCreate(savedInstanceState);
        // A launch into a task that already has other activities closes at once instead of
        // starting a second app flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Checked before any layout is inflated, and checked again inside the polling loop.
        if (!MyApplication.nativeAvailable) {
            ToastHelper.showLong("This device is not supported by the app");
            finish();
            return;
        }

        getWindow().setBackgroundDrawable(null);
        ActivityUtils.setupWindow(this);

        setContentView(R.layout.activity_splash);
        initVideo();

        // show the logo video for 2.8s, then continue
        ThreadUtils.runOnMainDelayed(this::onSplashTimeout, 2800);
    }

    /**
     * Timer callbacks can fire after the activity is gone, so a destroyed activity stops here.
     */
    private void onSplashTimeout() {
        if (isDestroyed()) {
            return;
        }
        startDelayedCheck();
    }

    private void initVideo() {
        videoView = findViewById(R.id.view_video);
        maskView = findViewById(R.id.view_mask);
        // Registered before the asset path is set, so failures while opening the video are covered
        // too.
        videoView.setOnErrorListener(SplashActivity::onVideoError);
        videoView.setVideoAssetsPath("splash/splash_logo.mp4");
        videoView.setOnPreparedListener(this::onVideoPrepared);
    }

    private void onVideoPrepared(MediaPlayer mp) {
        try {
            videoView.start();
            // The mask stays over the video for 300ms after playback starts.
            maskView.postDelayed(this::hideMask, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks the error as handled, which per the MediaPlayer listener contract skips
     * the completion callback, and the splash flow continues on its timer.
     */
    private static boolean onVideoError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    private void hideMask() {
        if (isFinishing()) {
            return;
        }
        maskView.setVisibility(View.GONE);
    }

    private void startDelayedCheck() {
        if (!showPolicyDialogIfNeeded()) {
            // poll until the app is initialized, giving up after 100 tries
            scheduleCheck(100, 0, false);
        }
    }

    /**
     * tries counts the checks made so far. With delayMillis 100, the loop gives up after tries
     * passes 100, roughly 10 seconds.
     */
    private void scheduleCheck(long delayMillis, int tries, boolean openVip) {
        if (MyApplication.appContext == null) {
            MyApplication.appContext = getApplicationContext();
        }

        ThreadUtils.runOnMainDelayed(() -> checkReady(tries, delayMillis, openVip), delayMillis);
    }

    private void checkReady(int tries, long delayMillis, boolean openVip) {
        // The delayed callback can fire after the user left; polling ends here.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (tries > 100) {
            finish();
            return;
        }

        if (!MyApplication.nativeAvailable) {
            ToastHelper.showLong("This device is not supported by the app");
            finish();
            return;
        }

        // The context is filled in by scheduleCheck, so in practice the loop waits on nativeReady,
        // rechecking with the same delay and one more try.
        if (MyApplication.appContext == null || !MyApplication.nativeReady) {
            scheduleCheck(delayMillis, tries + 1, openVip);
            return;
        }

        if (openVip) {
            goToVip();
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        if (navigated) {
            return;
        }
        navigated = true;

        // A failed start is ignored, and the splash still finishes.
        try {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
        } catch (AndroidRuntimeException ignore) {
        }
        finish();
    }

    private boolean showPolicyDialogIfNeeded() {
        // -1 means not loaded yet. The stored value is read once, with 0 as its default.
        if (AppConfig.policyStatus == -1) {
            AppConfig.policyStatus = ExportManager.getInstance().loadPolicyStatus(0);
        }
        boolean showPolicy = ExportManager.getInstance().shouldShowPolicy();
        // The dialog appears only when the policy was not accepted (status 0 or below) and
        // ExportManager asks for it. Returning true leaves polling to onPolicyAccepted.
        if (AppConfig.policyStatus <= 0 && showPolicy) {
            videoView.stopVideo();
            policyDialog = new SplashDialog(this);
            policyDialog.show();
            policyDialog.setListener(this::onPolicyAccepted);
            // The video view is hidden 800ms after the dialog is shown.
            ThreadUtils.runOnMainDelayed(this::hideVideo, 800);
            return true;
        }
        return false;
    }

    private void onPolicyAccepted() {
        policyDialog.releasePlayers();
        // Stored, so the dialog is not shown again.
        AppConfig.policyStatus = 1;
        ExportManager.getInstance().savePolicyStatus(AppConfig.policyStatus);
        scheduleCheck(100, 0, isCountryInList());
    }

    private void hideVideo() {
        if (isDestroyed() || videoView == null) {
            return;
        }
        videoView.setBackgroundColor(Color.WHITE);
        videoView.setVisibility(View.GONE);
    }

    private void goToVip() {
        if (navigated) {
            return;
        }
        navigated = true;

        VipActivity.launchWithEvents(this, 12, null, null, null);
        finish();
    }

    /**
     * An empty country code never matches. Otherwise the current locale's country, such as "US",
     * must equal one entry in the configured list exactly.
     */
    public synchronized boolean isCountryInList() {
        List<String> countries = ConfigManager.getInstance().getCountryList();
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            return false;
        }
        for (String c : countries) {
            if (country.equals(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing avoids leaking its window when the activity is
        // destroyed.
        if (policyDialog != null && policyDialog.isShowing()) {
            policyDialog.dismiss();
            policyDialog = null;
        }
        super.onDestroy();
    }

}
