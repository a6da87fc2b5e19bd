/*
 * Runs a three-page onboarding carousel in a ViewPager, with each page pairing a bundled video
 * with a caption and a button label. A row of dots mirrors the current page, and each page change
 * plays that page's video through the adapter. Button taps come back from the adapter: earlier
 * pages advance the pager and the last page calls onFinish. The dialog cannot be cancelled, so
 * closing it is left to the onFinish handler.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.prilaren.indie.adapter.SplashPagerAdapter;
import com.prilaren.indie.bean.SplashPage;
import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

import java.util.LinkedList;
import java.util.List;

public class SplashDialog extends BaseDialog {
    private ViewPager viewPager;
    private SplashPagerAdapter pagerAdapter;
    private SplashListener listener;

    public SplashDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_splash);
        // A null background removes the window's default frame around the layout.
        getWindow().setBackgroundDrawable(null);
        setCancelable(false);

        initPages();
    }

    private void initPages() {
        SplashPage page1 = new SplashPage("splash_1.mp4", getContext().getString(R.string.splash_text1), getContext().getString(R.string.splash_next));
        SplashPage page2 = new SplashPage("splash_2.mp4", getContext().getString(R.string.splash_text2), getContext().getString(R.string.splash_next));
        // Only the last page carries the start label; the first two use the next label, matching
        // onNextClicked, which finishes on the last index.
        SplashPage page3 = new SplashPage("splash_3.mp4", getContext().getString(R.string.splash_text3), getContext().getString(R.string.splash_start));

        List<SplashPage> pages = new LinkedList<>();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        pagerAdapter = new SplashPagerAdapter(getContext(), pages);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // 添加指针
        LinearLayout pointers = findViewById(R.id.ll_pointers);
        for (int i = 0; i < pages.size(); i++) {
            ImageView pointer = new ImageView(getContext());
            pointer.setImageResource(R.drawable.selector_splash_pointer);
            // Each dot is 12dp square with 8dp on both sides, converted to pixels for the layout
            // params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(12.0f), ScreenUtils.dpToPx(12.0f));
            params.leftMargin = ScreenUtils.dpToPx(8.0f);
            params.rightMargin = ScreenUtils.dpToPx(8.0f);
            pointers.addView(pointer, params);
            // Dot i is paired with page i, so the first dot starts selected to match page 0.
            pointer.setSelected(i == 0);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pointers.getChildCount(); i++) {
                    pointers.getChildAt(i).setSelected(position == i);
                }
                // Starting the selected page's video here covers both swipes and the programmatic
                // advance in onNextClicked.
                pagerAdapter.playVideo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter.setListener(position -> onNextClicked(pages, position));

        // onPageSelected is not called for the page shown first, so page 0 is started explicitly.
        // Posting defers this until the pager has handled its pending layout.
        viewPager.post(this::playFirstPage);
    }

    private void onNextClicked(List pages, int position) {
        // With three pages, a tap at position 2 calls onFinish, while a tap at position 0 moves to
        // page 1.
        if (position == pages.size() - 1) {
            if (listener != null) {
                listener.onFinish();
            }
        }
        else {
            viewPager.setCurrentItem(position + 1);
        }
    }

    private void playFirstPage() {
        pagerAdapter.playVideo(0);
    }

    public void releasePlayers() {
        // The adapter is null until onCreate has run, so calling this before the first show does
        // nothing.
        if (pagerAdapter != null) {
            pagerAdapter.pauseVideo();
        }
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public interface SplashListener {
        void onFinish();
    }
}
