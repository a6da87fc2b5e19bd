/*
 * Presents a pager of newly added resources, one page per item. A dot indicator, a title and an
 * optional description follow the selected page. setItems must supply the list before onStart.
 * There, populate builds the dots and setupPager creates a ResourcePagerAdapter that builds every
 * page up front. Each page sizes a media frame to the item's aspect ratio and loads an image or a
 * video from the file NewResourceManager returns. Selecting a page updates the text and dots and
 * logs an analytics user property. The adapter releases a page's video when the pager destroys
 * that page. The close control and the done button pass the current item to a ResourceListener.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prilaren.indie.bean.NewResource;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.NewResourceManager;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.view.VideoTextureView;
import com.ryzenrise.indie.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewResourceDialog extends BaseDialog {

    private List<NewResource.NewResourceItem> items;
    private ViewPager pager;
    private TextView titleView;
    private TextView tipView;
    private TextView confirmButton;
    private LinearLayout pointerLayout;
    private ResourceListener listener;


    public NewResourceDialog(@NonNull Context context) {
        this(context, 0);
    }

    public NewResourceDialog(@NonNull Context context, int themeResId) {
        // Both constructors end here and always apply R.style.Dialog.
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        confirmButton = (TextView) findViewById(R.id.tv_done);
        pointerLayout = (LinearLayout) findViewById(R.id.ll_pointer);
        pager = (ViewPager) findViewById(R.id.vp_show);

        // The label depends on Billing.hasSubscription when the views are bound. A later change in
        // subscription does not relabel the button.
        confirmButton.setText(getContext().getString(Billing.hasSubscription? R.string.new_try_it : R.string.new_free_width_pro));

        // The close icon dismisses the dialog and then reports onUse. The done button reports
        // onTry and leaves the dialog open.
        findViewById(R.id.iv_close).setOnClickListener(this::onUseClick);
        findViewById(R.id.tv_done).setOnClickListener(this::onTryClick);
    }

    private void onUseClick(View v) {
        dismiss();

        // This check comes after dismiss, so closing works even with no items, but the listener is
        // not called in that case.
        if ( items == null || items.size()==0 ) {
            return;
        }

        if ( listener != null ) {
            listener.onUse(items.get(pager.getCurrentItem()));
        }
    }

    private void onTryClick(View v) {
        if ( items == null || items.size()==0 ) {
            return;
        }

        // The pager index equals the item index because the adapter builds its pages in list
        // order.
        int pos = pager.getCurrentItem();
        if ( listener != null ) {
            listener.onTry(items.get(pos));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        populate();
    }

    private void populate() {
        // With no items, nothing is populated and the pager gets no adapter.
        if ( items == null || items.size()==0 ) {
            return;
        }

        // Page 0's text is set here because onPageSelected does not fire for the initial page.
        titleView.setText(items.get(0).getShowTitleByLanguage());
        if ( !TextUtils.isEmpty(items.get(0).getDescribeByLanguage()) ) {
            tipView.setText(items.get(0).getDescribeByLanguage());
        } else {
            tipView.setVisibility(View.GONE);
        }
        // The dots are cleared first because onStart runs again when the dialog is shown again,
        // and a second set of dots would otherwise be added.
        pointerLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ImageView pointer = new ImageView(getContext());
            // Each dot is 6dp wide with 8dp on each side, so n dots take n times 22dp.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(6.0f), ScreenUtils.dpToPx(6.0f));
            lp.leftMargin = ScreenUtils.dpToPx(8.0f);
            lp.rightMargin = ScreenUtils.dpToPx(8.0f);
            pointer.setLayoutParams(lp);
            pointer.setBackgroundResource(R.drawable.selector_new_pointer);
            pointerLayout.addView(pointer);
            if ( i == 0 ) {
                pointer.setSelected(true);
            }
        }
        // This always sets VISIBLE, because the empty case returned earlier.
        pointerLayout.setVisibility(items.size()>0?View.VISIBLE:View.INVISIBLE);

        // Page media is bounded by a 250 by 320 dp box. These values must be set before
        // setupPager, because each ResourcePageItem reads them in its constructor.
        itemWidth = ScreenUtils.dpToPx(250.0f);
        itemHeight = ScreenUtils.dpToPx(320.0f);
        setupPager();
    }

    private int itemWidth, itemHeight;
    private void setupPager() {

        ResourcePagerAdapter adapter = new ResourcePagerAdapter(getContext(), items);
        pager.setAdapter(adapter);
        // ViewPager raises a limit below 1 to 1, so the pages next to the current one stay
        // attached.
        pager.setOffscreenPageLimit(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot whose index equals the selected position stays selected.
                for (int i = 0; i < pointerLayout.getChildCount(); i++) {
                    View pointer = pointerLayout.getChildAt(i);
                    if ( pointer != null ) {
                        pointer.setSelected(position==i);
                    }
                }

                // Unlike populate, this path shows tipView again, because an earlier page may have
                // hidden it.
                NewResource.NewResourceItem item = items.get(position);
                titleView.setText(item.getShowTitleByLanguage());
                if ( !TextUtils.isEmpty(item.getDescribeByLanguage()) ) {
                    tipView.setText(item.getDescribeByLanguage());
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
                // The property name combines an item label with a PRO marker when the user is
                // subscribed. A MULTI item is labelled by a prefix plus primaryResourceName()
                // instead of its own resName.
                String pro = Billing.hasSubscription?"PRO":"";
                AnalyticsHelper.logUserProperty(String.format("上新_%s_%s出现", item.type== NewResource.ResourceType.MULTI?"合集_"+primaryResourceName():item.resName,pro), "2.4.0");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page is logged here because the page-change listener is added after the
        // adapter is set and is not called for page 0.
        NewResource.NewResourceItem item = items.get(0);
        String pro = Billing.hasSubscription?"PRO":"";
        AnalyticsHelper.logUserProperty(String.format("上新_%s_%s出现", item.type== NewResource.ResourceType.MULTI?"合集_"+primaryResourceName():item.resName, pro), "2.4.0");
    }


    /**
     * Returns the resName of the first item that is not MULTI. It returns an empty string when the
     * list is null or empty or holds only MULTI items. For example, [MULTI, A, B] gives A's name.
     */
    public String primaryResourceName() {
        if ( items== null || items.size() == 0)  return "";

        for (NewResource.NewResourceItem item : items) {
            if (item.type != NewResource.ResourceType.MULTI) return item.resName;
        }
        return "";
    }

    /**
     * The list is stored as given. onStart and both click handlers read it.
     */
    public NewResourceDialog setItems(List<NewResource.NewResourceItem> items) {
        this.items = items;
        return this;
    }

    public NewResourceDialog setListener(ResourceListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ResourceListener {
        void onTry(NewResource.NewResourceItem item);
        void onUse(NewResource.NewResourceItem item);
    }


    class ResourcePagerAdapter extends PagerAdapter {

        private List<ResourcePageItem> pages;

        public ResourcePagerAdapter(Context context, List<NewResource.NewResourceItem> items) {
            // Every page view is built here, so every image load and video setup starts when the
            // adapter is created, not when its page is scrolled to.
            pages = new ArrayList<>(items.size());
            for (int i = 0; i < items.size(); i++) {
                pages.add(new ResourcePageItem(context, items.get(i), i));
            }
        }

        @Override
        public int getCount() {
            return pages != null? pages.size() : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A root that already has a parent is returned without being added again, so an
            // attached view is never added twice.
            if (pages.get(position).root == null || pages.get(position).root.getParent() != null) {
            } else {
                container.addView(pages.get(position).root, 0);
            }
            // The root itself serves as the page key, which matches the identity check in
            // isViewFromObject.
            return pages.get(position).root;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The video is released before the view is detached. The ResourcePageItem stays in
            // pages, so a later instantiateItem for this position adds the same root again instead
            // of building a new one.
            pages.get(position).releaseVideo();
            container.removeView(pages.get(position).root);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        public class ResourcePageItem {
            public FrameLayout root;
            private FrameLayout mediaContainer;
            private VideoTextureView videoView;

            public ResourcePageItem(Context context, final NewResource.NewResourceItem item, int index) {
                root = new FrameLayout(context);
                ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                root.setLayoutParams(lp);

                int w = itemWidth;
                // Fits the media to the item's ratio inside itemWidth by itemHeight. It starts
                // from the full width and, if the resulting height exceeds itemHeight, fixes the
                // height and shrinks the width instead. In dp, ratio 1.25 gives 250 by 200. Ratio
                // 0.5 would need a height of 500, which is over 320, so the frame becomes 160 by
                // 320.
                int h = (int) (w * 1f / item.showMediaRatio);
                if ( h > itemHeight ) {
                    h = itemHeight;
                    w = (int) (h * item.showMediaRatio);
                }
                mediaContainer = new FrameLayout(context);
                FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(w, h);
                fl2.gravity = Gravity.CENTER;
                mediaContainer.setLayoutParams(fl2);
                root.addView(mediaContainer);

                loadMedia(context, item, index);
            }

            private void loadMedia(Context context, final NewResource.NewResourceItem item, int index) {
                File file = NewResourceManager.getResourceFile(item);
                // A missing file leaves the media frame empty, and the page is still shown.
                if ( !file.exists() ) {
                    return;
                }
                String path = file.getPath();
                // Media types other than IMAGE and VIDEO also leave the frame empty.
                if ( item.showMediaType== NewResource.ShowMediaType.IMAGE ) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // -1 is MATCH_PARENT, so the view fills the ratio-sized frame.
                    FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(-1, -1);
                    imageView.setLayoutParams(fl2);
                    mediaContainer.addView(imageView);
                    Glide.with(context).load(path).into(imageView);
                } else if ( item.showMediaType==NewResource.ShowMediaType.VIDEO ) {
                    videoView = new VideoTextureView(context);
                    FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(-1, -1);
                    videoView.setLayoutParams(fl2);
                    videoView.setVideoPath(path);
                    // Playback is started in onVideoPrepared, once the player reports it is ready.
                    videoView.setOnPreparedListener(this::onVideoPrepared);
                    videoView.setOnCompletionListener((mp) -> onVideoCompleted(item, index, mp));
                    videoView.setOnErrorListener(this::onVideoError);
                    mediaContainer.addView(videoView);
                }
            }

            // Playback errors are swallowed so no system error dialog is shown
            private boolean onVideoError(MediaPlayer mp, int what, int extra) {
                return true;
            }

            private void onVideoPrepared(MediaPlayer mp) {
                try {
                    // Crop-to-fit scaling fills the frame, as CENTER_CROP does for images.
                    // Exceptions are logged so that a failed start does not end the dialog.
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void onVideoCompleted(NewResource.NewResourceItem item, int index, MediaPlayer mp) {
                // The pager advances one page only when a MULTI item's video finishes while it is
                // still the current page. The finished video is then set to loop and restarted.
                // Non-MULTI videos, and pages that are not current, stop at the end.
                if ( item.type== NewResource.ResourceType.MULTI && pager.getCurrentItem()==index ) {
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                    mp.setLooping(true);
                    try {
                        videoView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * destroyItem calls this method. Image pages have no videoView and skip the release.
             * Release errors are logged and ignored.
             */
            public void releaseVideo() {
                if ( videoView != null ) {
                    try {
                        videoView.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }




    }

}
