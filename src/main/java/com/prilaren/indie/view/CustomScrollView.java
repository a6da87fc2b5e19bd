/*
 * A HorizontalScrollView that turns scroll changes into start, change and end callbacks. The first
 * change after an idle period fires onScrollStart and starts a repeating idle check. Each change
 * records its time, and the check fires onScrollEnd once more than idleDelay ms pass without a
 * change. Changes caused by a call to this view's own scrollTo are dropped.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomScrollView extends HorizontalScrollView {

    private ScrollListener scrollListener;

    private long lastScrollTime = -1;
    /**
     * When false, the next onScrollChanged is dropped and the flag is set back to true.
     */
    private boolean skipNextScrollEvent = true;
    private long idleDelay = 100;
    private Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Example with idleDelay 100 and changes at 0, 50 and 120 ms. The check at 100 sees 50
            // ms and reposts. At 200 it sees 80 ms and reposts. At 300 it sees 180 ms and ends the
            // scroll.
            if (System.currentTimeMillis() - lastScrollTime > idleDelay) {
                lastScrollTime = -1;
                if (scrollListener != null)
                    scrollListener.onScrollEnd();
            } else {
                postDelayed(this, idleDelay);
            }
        }
    };
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setVerticalScrollBarEnabled(false);
    }

    public void setScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollStart();
        void onScrollEnd();
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The flag is cleared around super.scrollTo so the onScrollChanged that runs inside it is
        // dropped. It is restored afterwards in case no scroll change happened.
        skipNextScrollEvent = false;
        super.scrollTo(x, y);
        skipNextScrollEvent = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        if (!skipNextScrollEvent) {
            skipNextScrollEvent = true;
            return;
        }

        // 起始滚动
        if (lastScrollTime == -1) {
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }

            // 结束滚动
            postDelayed(idleCheck, idleDelay);
        }

        lastScrollTime = System.currentTimeMillis();
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
