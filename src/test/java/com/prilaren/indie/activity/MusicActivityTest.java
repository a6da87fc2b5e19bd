/*
 * Robolectric tests drive MusicActivity through its ActivityController and wait on the main looper
 * for work that background threads post back. Before each test, setUp resets the static state the
 * screen reads or writes: the music folder's files, the last category index and the VIP flag. The
 * helpers chain together: controller() opens the screen and waits for the pager adapter,
 * showCategory() taps a tab and settles the pager, and row() finds a track's row on the page
 * currently scrolled into view. The polling test swaps ThreadUtils' static executor by reflection
 * and puts the real one back in a finally block.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.adapter.MusicPagerAdapter;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.util.ThreadUtils;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library picker. Categories come from the music config with Favorites first; favourites
 * are saved when the screen closes and come back when it opens again; a free track is downloaded
 * from the stand-in server, previewed and returned as "music"; a paid track sends an unpaid user to
 * VipActivity. A plain Application keeps MyApplication's start-up out of the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicActivityTest {

    /**
     * Every controller that controller() hands out is recorded here, including ones a test closes
     * itself, so tearDown can destroy whatever is still alive.
     */
    private final List<ActivityController<MusicActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The plain Application from @Config never runs MyApplication's start-up, so its static
        // context is pointed at the Robolectric application by hand.
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        // Called only for its side effects, before musicsDir is read on the next line.
        ConfigManager.getInstance();
        ConfigManager.musicsDir.mkdirs();
        // Emptying the folder drops the favourites file that close() waits for and any track a
        // previous test downloaded, so each test starts with no favourites and no local sounds.
        for (File f : ConfigManager.musicsDir.listFiles()) {
            f.delete();
        }
        // Reset because listsCategoriesFromTheConfig expects the tab click to change this from 0
        // to 1.
        AppConfig.lastMusicCategoryIndex = 0;
        Billing.isVip = false;
    }

    @After
    public void tearDown() {
        // destroying stops each screen's progress-polling thread
        for (ActivityController<MusicActivity> c : opened) {
            // Controllers passed to close() are already destroyed and are skipped here.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void listsCategoriesFromTheConfig() {
        MusicActivity activity = open();
        RecyclerView tabs = activity.findViewById(R.id.rv_categories);
        // Three entries are Favorites plus the two config categories, and the tab list and the
        // pager must agree on that count.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals(3, activity.musicVp.getAdapter().getCount());
        assertEquals("Favorites", text(tabs.getChildAt(0), R.id.tv_category));
        assertEquals("Upbeat", text(tabs.getChildAt(1), R.id.tv_category));
        assertEquals("Calm", text(tabs.getChildAt(2), R.id.tv_category));
        // no favourites yet: page 0 shows the empty panel
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_favorites).getVisibility());

        // showCategory itself asserts that the pager landed on page 1.
        showCategory(activity, 1);
        assertNotNull(row(activity, "Placeholder Upbeat 1"));
        assertNotNull(row(activity, "Placeholder Upbeat 2"));
        // Tapping tab 1 is what records the index.
        assertEquals(1, AppConfig.lastMusicCategoryIndex);
    }

    @Test
    public void favoritesSurviveARestart() {
        ActivityController<MusicActivity> first = controller();
        showCategory(first.get(), 1);
        // Upbeat 1 is tapped once, so it stays a favourite.
        row(first.get(), "Placeholder Upbeat 1").findViewById(R.id.iv_favorite).performClick();
        // Upbeat 2 is tapped twice, on then off, so only one favourite remains; that is why the
        // Favorites page later holds exactly 1 row.
        row(first.get(), "Placeholder Upbeat 2").findViewById(R.id.iv_favorite).performClick();
        row(first.get(), "Placeholder Upbeat 2").findViewById(R.id.iv_favorite).performClick();
        // close() waits until the favourites file exists before destroying the screen.
        close(first);

        MusicActivity second = open();
        showCategory(second, 0);
        assertEquals(View.GONE, second.findViewById(R.id.rl_no_favorites).getVisibility());
        // The Favorites page is found as the RecyclerView that holds the saved row.
        RecyclerView favorites = page(second, "Placeholder Upbeat 1");
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertTrue(row(second, "Placeholder Upbeat 1").findViewById(R.id.iv_favorite).isSelected());
    }

    @Test
    public void chosenTrackIsDownloadedPreviewedAndReturned() throws Exception {
        // This is the local path the download is written to, the same path the returned Music must
        // carry.
        File sound = ResourceManager.getInstance().getSoundFile("placeholder_upbeat_1");
        // The shadow player needs media info for a path before it can prepare it, so a 30000 ms
        // entry with no preparation delay is registered before the preview plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MusicActivity activity = open();
        showCategory(activity, 1);

        // The server has to stay up until the download ends, so the wait runs inside the try and
        // the server is stopped afterwards.
        RemoteServer server = RemoteServer.start();
        try {
            row(activity, "Placeholder Upbeat 1").performClick();
            // the download ends, the row plays its preview and offers "use"
            waitFor(() -> row(activity, "Placeholder Upbeat 1").findViewById(R.id.iv_play).isSelected());
        } finally {
            server.stop();
        }
        // The downloaded bytes must match the stub file the server serves for this track.
        assertArrayEquals(Files.readAllBytes(new File("stubs/remote/purchase/sound_c/placeholder_upbeat_1.m4a").toPath()),
                Files.readAllBytes(sound.toPath()));
        View row = row(activity, "Placeholder Upbeat 1");
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_play_panel).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_select).getVisibility());

        row.findViewById(R.id.iv_select).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Music music = shadowOf(activity).getResultIntent().getParcelableExtra("music");
        assertEquals(sound.getPath(), music.path);
        // Upbeat 1 is the free track, so the result says free and the user needs no purchase.
        assertTrue(music.free);
        assertEquals("Upbeat", music.libMusicCategory);
        assertEquals("Placeholder Upbeat 1", music.libMusicName);
        assertFalse(music.audioOfVideo);
    }

    @Test
    public void lockedTrackOpensVipForAnUnpaidUser() {
        MusicActivity activity = open();
        showCategory(activity, 1);
        View row = row(activity, "Placeholder Upbeat 2");
        // This row, the paid track, shows iv_free as visible while the user is unpaid.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_free).getVisibility());

        // Billing.isVip is false from setUp, so the download tap leads to VipActivity with type 6
        // instead of a download; the screen stays open and no sound file is written.
        row.findViewById(R.id.iv_download).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("type", 0));
        assertFalse(activity.isFinishing());
        assertFalse(ResourceManager.getInstance().getSoundFile("placeholder_upbeat_2").exists());
    }

    /**
     * The check is that a polling task ending on its own is the only way the held pool can
     * terminate within 5 s once it is released.
     */
    @Test
    public void pollingStoppedBeforeItsTaskRunsEnds() throws Exception {
        // a held pool starts the polling task only after stopPolling
        Field field = ThreadUtils.class.getDeclaredField("executor");
        // The executor is a private static field, and every caller of ThreadUtils shares it.
        field.setAccessible(true);
        ExecutorService pool = (ExecutorService) field.get(null);
        ExecutorService held = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        // The pool's single thread is blocked on the gate, so startPolling's task can only queue
        // behind it and cannot begin until after stopPolling has run.
        held.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The adapter is built with null here; only its polling is exercised.
        MusicPagerAdapter adapter = new MusicPagerAdapter(null);
        // The held pool is swapped in only after the adapter is built and before polling starts.
        field.set(null, held);
        try {
            adapter.startPolling();
            adapter.stopPolling();
        } finally {
            // The real pool is put back even if a call throws, because later tests share the
            // static field.
            field.set(null, pool);
        }
        gate.countDown();
        held.shutdown();
        // This is true only if the queued polling task ran, saw that it was stopped, and returned.
        boolean ended = held.awaitTermination(5, TimeUnit.SECONDS);
        // Stopping again before the assertion keeps a task that failed to end from polling on into
        // later tests.
        adapter.stopPolling();
        assertTrue(ended);
    }

    private MusicActivity open() {
        return controller().get();
    }

    /** Opens the screen and waits for the background load of the categories. */
    private ActivityController<MusicActivity> controller() {
        // setup() takes the screen through create, start, resume and becoming visible.
        ActivityController<MusicActivity> c = Robolectric.buildActivity(MusicActivity.class).setup();
        opened.add(c);
        // The pager adapter is set only after the categories finish loading in the background, so
        // waiting for it means the load is done.
        waitFor(() -> c.get().musicVp.getAdapter() != null);
        return c;
    }

    private static void close(ActivityController<MusicActivity> c) {
        // Finishing first, then pausing and stopping, is the closing path on which the screen
        // saves its favourites.
        c.get().finish();
        c.pause().stop();
        // the favourites are written in the background
        File favorites = new File(ConfigManager.musicsDir, "favorites_musics.json");
        // The favourites are written in the background, so the looper is run until the file shows
        // up; destroy() comes only after that.
        waitFor(favorites::exists);
        c.destroy();
    }

    private static void showCategory(MusicActivity activity, int position) {
        RecyclerView tabs = activity.findViewById(R.id.rv_categories);
        // Works only for tabs that are laid out, because getChildAt indexes the attached children.
        tabs.getChildAt(position).performClick();
        // the pager glides to the page as frames are drawn: here one late frame ends the glide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more computeScroll lets the scroller reach its final position.
        activity.musicVp.computeScroll();
        // Work posted by the final scroll step runs before the page index is checked.
        idle();
        assertEquals(position, activity.musicVp.getCurrentItem());
    }

    /** The row of the page on screen that shows this track name. */
    private static View row(MusicActivity activity, String name) {
        return row(currentPage(activity), name);
    }

    private static RecyclerView page(MusicActivity activity, String name) {
        return (RecyclerView) row(activity, name).getParent();
    }

    /** The page the pager has scrolled to. */
    private static View currentPage(MusicActivity activity) {
        // The pager can keep neighbouring pages attached, so the page on screen is the child whose
        // left edge equals the pager's horizontal scroll.
        ViewGroup pager = activity.musicVp;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // For example, after scrolling to page 1 of a pager of width w, scrollX is w and page
            // 1's left edge is w.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // Thrown when no attached page lines up with the current scroll.
        throw new AssertionError("page not attached");
    }

    /** The list row under root that shows this text. */
    static View row(View root, String name) {
        // Returns null when no view under root shows the text, which lets callers such as
        // assertNotNull test for absence.
        TextView label = find(root, name);
        if (label == null) {
            return null;
        }
        View v = label;
        // The climb from the label stops at the direct child of a RecyclerView, which is the row's
        // item view, so calls such as findViewById(R.id.iv_favorite) search the whole row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the text to any CharSequence, so a styled label still matches
        // plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The search is depth-first and returns the first match, which is why
                // row(activity, name) searches only the current page.
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 s, measured by the wall clock.
        long end = System.currentTimeMillis() + 15000;
        // The looper is drained once before the first check, so results already posted are seen.
        idle();
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" only when the condition is still false after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads real time to post their results before
                // the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
