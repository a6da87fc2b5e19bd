/*
 * Drives the editor's text panel under Robolectric with native graphics and faked media decoding.
 * Each scenario starts an EditorScreen on a fake clip, builds a TextPanelController against its
 * activity, and asserts on the sticker, the one shared bottom list and the intents the activity
 * starts. setUp clears the font file, the download manager's state map and the animator scale so
 * that downloads and previews start fresh in every test. tearDown resets the static VIP flag and
 * closes the screen. The rule tests then check the image-only tab, wrapping through the private
 * wrapText, the view loader and the font download states one at a time.
 */
package com.prilaren.indie.activity.panel;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.activity.EditorScreen;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.bean.AnimTextBean;
import com.prilaren.indie.bean.AnimTextFont;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.animtext.AnimTextViewLoader;
import com.prilaren.indie.media.animtext.AnimateTextView;
import com.prilaren.indie.media.animtext.BounceTextView;
import com.prilaren.indie.media.animtext.FadeTextView;
import com.prilaren.indie.media.animtext.NoneTextView;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.view.OkStickerView;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.click;
import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.row;
import static com.prilaren.indie.UiHelpers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the editor, the text panel (hosted by EditActivity, opened here as its text menu would)
 * shows a sticker, tapping it opens the input, the typed text shows wrapped; a colour, a
 * downloaded font and an animation change it; locked fonts and animations send an unpaid user to
 * VIP 7 / 8. Then the rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPanelControllerTest {

    // Registered with FakeMediaExtractor in setUp; every test that opens the panel plays this
    // path, so addClip and EditorScreen.video must agree on it.
    private static final String CLIP = "/sdcard/DCIM/text_clip.mp4";
    // Listed at row 1 of the font list; setUp deletes its file, so each test starts with it
    // undownloaded, which both the download-on-first-tap check and fontDownloadStates rely on.
    private static final String SERIF = "placeholder_serif.ttf";

    // Created fresh for each test and closed in tearDown; openPanel starts it.
    private EditorScreen screen;
    // Null until openPanel builds it, so text() and the panel assertions only work after
    // openPanel.
    private TextPanelController panel;

    @Before
    public void setUp() throws Exception {
        screen = new EditorScreen();
        // The fonts directory must exist before a download writes into it; mkdirs does nothing if
        // it already does.
        ConfigManager.fontsDir.mkdirs();
        // With the file gone, ensureFont reports FAIL and the first font tap really downloads.
        ResourceManager.getInstance().getFontFile(SERIF).delete();
        // The DownloadManager singleton keeps its states map across tests; clearing it stops a
        // finished or failed download from an earlier test being reported for the same URL.
        ReflectionHelpers.<Map<?, ?>>getField(DownloadManager.getInstance(), "states").clear();
        FakeMediaExtractor.addClip(CLIP, 320, 240, 200, 50000, 5, true);
        // The animation list's previews run endless animators; with animations off (as a device
        // with the animator scale at 0) they end at once, so the looper can idle.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    @After
    public void tearDown() {
        // The flag is static, so a test that sets it would otherwise leave later tests with a paid
        // user and no locks.
        Billing.isVip = false;
        screen.close();
    }

    @Test
    public void typedTextShowsAnimatedAndStyled() throws Exception {
        openPanel(EditorScreen.video(CLIP, 10000000));
        OkStickerView sticker = sticker();
        // A new panel starts with the default text and the plain NoneTextView, so no animation is
        // selected yet.
        assertEquals("placeholder", "Tap to edit text", text().getText());
        assertTrue(text() instanceof NoneTextView);

        // tapping the text opens the input; the sticker and the bottom bar wait for it
        tap(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 100);
        // The input is a Dialog and not an activity, so it is found through ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("input dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, sticker.getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.cl_bottom).getVisibility());

        ((EditText) dialog.findViewById(R.id.et_input)).setText("abcdefghijklmnopqrstuvwxyz0123");
        dialog.findViewById(R.id.iv_done).performClick();
        // Running the main looper lets the dismissal take effect before the visibility checks.
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_bottom).getVisibility());
        assertEquals("wrapped at 25", "abcdefghijklmnopqrstuvwxy\nz0123", text().getText());

        // a colour
        screen.press(R.id.iv_text_color);
        // The colour, animation and font tabs all show their items in this one RecyclerView, so
        // this reference stays valid while the tabs below change what it lists.
        RecyclerView list = screen.activity.findViewById(R.id.rv_text_list);
        click(list, 2);
        assertEquals(Color.parseColor("#FF3B30"), text().getTextColor());

        // an animation replaces the view by its class name and keeps text and colour
        screen.press(R.id.iv_anim_text);
        // Three animations: row 1 is Fade here, and row 2 is the locked one that gives
        // BounceTextView in the VIP test.
        assertEquals(3, list.getAdapter().getItemCount());
        click(list, 1);
        assertTrue(text() instanceof FadeTextView);
        assertEquals("abcdefghijklmnopqrstuvwxy\nz0123", text().getText());
        assertEquals(Color.parseColor("#FF3B30"), text().getTextColor());
        assertEquals("Fade", panel.selectedAnim.displayName);
        // the preview's time drives the animation: 2 s into a 4 s loop
        panel.onPlayProgress(2000000, 0, 10000000, 10000000);
        idle(50);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(text(), "progress"), 0.001f);

        // a font: downloaded from the stand-in server on the first tap, applied on the next
        Billing.isVip = true;
        screen.press(R.id.iv_text_font);
        // Kept so the check after the second tap proves a new Typeface was applied, not the old
        // one set again.
        Typeface before = text().getFont();
        File serif = ResourceManager.getInstance().getFontFile(SERIF);
        click(list, 1);
        // The download finishes away from the test thread; await polls until the file is written
        // and the row's progress bar is hidden.
        await(() -> serif.exists() && row(list, 1).findViewById(R.id.pb_download).getVisibility() == View.GONE);
        // The first tap only downloads: the selection stays on the default sans font.
        assertEquals("downloading only", "placeholder_sans.ttf", panel.selectedFont.fontName);
        // With the file now present, the same row is applied instead of downloaded.
        click(list, 1);
        assertEquals(SERIF, panel.selectedFont.fontName);
        assertNotNull(text().getFont());
        assertNotSame(before, text().getFont());

        // a drag moves the sticker
        float x = sticker.getX();
        float y = sticker.getY();
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // Down at the centre, a move of (40, 20), then up at the same point: the sticker must
        // shift by the pointer delta within half a pixel, and the move between down and up must
        // keep the input dialog closed.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, cx + 40, cy + 20, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, cx + 40, cy + 20, 0));
        idle(100);
        assertEquals(x + 40, sticker.getX(), 0.5f);
        assertEquals(y + 20, sticker.getY(), 0.5f);
        assertFalse("a drag is no tap", dialog.isShowing());

        // the cancel handle removes the text and closes the panel
        tap(sticker, sticker.getWidth() - 5, 5, 100);
        assertNull(panel.animTextView);
        assertEquals(0, panel.textContainer.getChildCount());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.cl_text_panel).getVisibility());
    }

    @Test
    public void lockedFontAndAnimationOpenVip() throws Exception {
        openPanel(EditorScreen.video(CLIP, 10000000));
        RecyclerView list = screen.activity.findViewById(R.id.rv_text_list);

        // Row 0 is the free default font, and row 1 (SERIF) shows the lock because setUp leaves
        // the user unpaid.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_menu_vip).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_menu_vip).getVisibility());
        // A locked font starts VipActivity with type 7 and is neither selected nor downloaded.
        click(list, 1);
        assertVip(7);
        assertEquals("placeholder_sans.ttf", panel.selectedFont.fontName);
        assertFalse("not downloaded", ResourceManager.getInstance().getFontFile(SERIF).exists());

        screen.press(R.id.iv_anim_text);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_menu_vip).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_menu_vip).getVisibility());
        // A locked animation sends type 8 and leaves selectedAnim null and the view plain.
        click(list, 2);
        assertVip(8);
        assertNull(panel.selectedAnim);
        assertTrue(text() instanceof NoneTextView);

        // a paid user sees no locks and gets the animation
        Billing.isVip = true;
        // Setting the flag alone does not change the badges already drawn; refreshAdapters
        // followed by idle is what the lock check below waits on.
        panel.refreshAdapters();
        idle(100);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_menu_vip).getVisibility());
        click(list, 2);
        // getNextStartedActivity consumes the queue and assertVip already took the type 8 intent,
        // so null means this tap started nothing.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        assertTrue(text() instanceof BounceTextView);
    }

    // ------------------------------------------------------------------ rules

    /** The animation tab is for videos only. */
    @Test
    public void imagesHaveNoAnimationTab() throws Exception {
        MediaInfo info = EditorScreen.video(CLIP, 10000000);
        // The video helper is reused and only its type is overwritten, so the media type is the
        // one difference from the other tests.
        info.mediaType = MediaType.IMAGE;
        openPanel(info);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.iv_anim_text).getVisibility());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.iv_text_font).getVisibility());
    }

    /** Every 25 characters after the last line break get a break; shorter or empty text stays. */
    @Test
    public void wrapping() {
        // A controller built with a null activity is enough to call wrapText.
        TextPanelController controller = new TextPanelController(null);
        // null gives an empty string, not null.
        assertEquals("", wrap(controller, null));
        assertEquals("short", wrap(controller, "short"));
        String sixty = repeat('a', 60);
        // 60 = 25 + 25 + 10: a break after each full 25, and the last 10 form the final line.
        assertEquals(repeat('a', 25) + "\n" + repeat('a', 25) + "\n" + repeat('a', 10), wrap(controller, sixty));
        // The count restarts after an existing break: "ab" stays, then the 26 c's split into 25 +
        // 1.
        assertEquals("ab\n" + repeat('c', 25) + "\nc", wrap(controller, "ab\n" + repeat('c', 26)));
        // A leading break also restarts the count, so the split is still 25 + 1.
        assertEquals("\n" + repeat('c', 25) + "\nc", wrap(controller, "\n" + repeat('c', 26)));
    }

    /** The loader makes the class the config names; a missing name or class gives the plain view. */
    @Test
    public void loaderChoosesTheViewByName() {
        Application app = RuntimeEnvironment.getApplication();
        // The test runs on a plain Application, so the static appContext is set by hand before
        // ConfigManager is used.
        MyApplication.appContext = app;
        for (AnimTextBean bean : ConfigManager.getInstance().getAnimTextList()) {
            // For each configured animation the created class's simple name must equal viewName,
            // so the config names views without a package.
            AnimateTextView view = AnimTextViewLoader.createView(app, bean.viewName);
            assertEquals(bean.viewName, view.getClass().getSimpleName());
        }
        assertTrue(AnimTextViewLoader.createView(app, "BounceTextView") instanceof BounceTextView);
        // Both null and an unknown name fall back to NoneTextView instead of failing.
        assertTrue(AnimTextViewLoader.createView(app, null) instanceof NoneTextView);
        assertTrue(AnimTextViewLoader.createView(app, "NoSuchTextView") instanceof NoneTextView);
    }

    /** A font is FAIL until downloaded and SUCCESS once its file is there; one the server lacks stays FAIL. */
    @Test
    public void fontDownloadStates() throws Exception {
        ResourceManager resources = ResourceManager.getInstance();
        assertEquals(DownloadState.FAIL, resources.ensureFont(SERIF));
        assertEquals(DownloadState.SUCCESS, downloadFont(SERIF));
        assertEquals(DownloadState.SUCCESS, resources.ensureFont(SERIF));
        // Equal length with the served file under stubs/remote is what shows that the whole file
        // arrived.
        assertEquals(new File("stubs/remote/text/fonts/" + SERIF).length(), resources.getFontFile(SERIF).length());

        // A name the server lacks ends in FAIL and leaves no file behind.
        assertEquals(DownloadState.FAIL, downloadFont("no_such_font.ttf"));
        assertFalse(resources.getFontFile("no_such_font.ttf").exists());
        assertEquals(DownloadState.FAIL, resources.ensureFont("no_such_font.ttf"));
    }

    // ------------------------------------------------------------------ helpers

    /** Downloads the font and returns its final state. */
    private static DownloadState downloadFont(String name) throws Exception {
        AnimTextFont font = new AnimTextFont();
        font.fontName = name;
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<DownloadState> last = new AtomicReference<>();
        // ING reports arrive while bytes come in; only a non-ING state is stored and releases the
        // latch.
        ResourceManager.getInstance().downloadAnimTextFont(font, (key, current, total, state) -> {
            if (state != DownloadState.ING) {
                last.set(state);
                done.countDown();
            }
        });
        // Fails after 15 s instead of hanging if no end state ever arrives.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // the listener hears the end before the state map is settled
        String url = ResourceManager.getInstance().getFontUrl(name);
        await(() -> DownloadManager.getInstance().getState(url) != DownloadState.ING);
        return last.get();
    }

    /** Opens the editor and its text panel the way the text menu does, then lets the sticker lay out. */
    private void openPanel(MediaInfo info) throws Exception {
        screen.start(info);
        panel = new TextPanelController(screen.activity);
        panel.mediaInfo = info;
        panel.textEditor = screen.drawer;
        panel.showPanel(true);
        // The sticker is added and measured after showPanel returns; waiting for a non-zero width
        // makes the centre taps in the tests land on it.
        await(() -> sticker() != null && sticker().getWidth() > 0);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_text_panel).getVisibility());
        // The font tab is selected on open, which is why the VIP test reads font rows without
        // pressing a tab.
        assertTrue(screen.activity.findViewById(R.id.iv_text_font).isSelected());
    }

    // Returns the first OkStickerView in fl_text, or null before one is added; openPanel's await
    // relies on that null.
    private OkStickerView sticker() {
        FrameLayout container = screen.activity.findViewById(R.id.fl_text);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof OkStickerView) {
                return (OkStickerView) container.getChildAt(i);
            }
        }
        return null;
    }

    // Read again on every call, because choosing an animation replaces the panel's view.
    private AnimateTextView text() {
        return panel.animTextView;
    }

    private void assertVip(int type) {
        // Consumes the next started intent; a missing type extra reads as 0.
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
    }

    private static String wrap(TextPanelController controller, String text) {
        // wrapText is private, so it is called by reflection with the String parameter type given
        // explicitly, which also lets a null argument through.
        return ReflectionHelpers.callInstanceMethod(controller, "wrapText",
                ReflectionHelpers.ClassParameter.from(String.class, text));
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
