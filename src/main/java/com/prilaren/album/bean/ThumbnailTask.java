/*
 * Loads a video's mini thumbnail from MediaStore off the main thread and shows it in an ImageView
 * through Glide. doInBackground fetches the bitmap by media id and onPostExecute displays it. Both
 * hold the view only weakly and stop when the view is gone, the task is cancelled or the hosting
 * activity is destroyed. A bitmap that arrives after cancellation is recycled instead of being
 * shown.
 */
package com.prilaren.album.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Weak so a pending task does not keep a discarded view, or its activity, in memory.
     */
    private WeakReference<ImageView> imageViewRef;
    /**
     * The MediaStore row id handed to getThumbnail.
     */
    private int thumbnailId;

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadThumbnail(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showThumbnail(result);
    }

    public ThumbnailTask(ImageView imageView, int id) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.thumbnailId = id;
    }

    protected Bitmap loadThumbnail(Void... params) {
        // Checked before any work so a task cancelled while queued skips the query.
        if (isCancelled()) {
            return null;
        }

        ImageView imageView = imageViewRef.get();
        if (imageView == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        Context context = imageView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return null;
            }
        }


        Bitmap thumbnail;
        // Any exception from the content resolver becomes null, which showThumbnail treats as
        // nothing to show.
        try {
            thumbnail = MediaStore.Video.Thumbnails.getThumbnail(imageView.getContext().getContentResolver(), thumbnailId, MediaStore.Video.Thumbnails.MINI_KIND, options);
        } catch (Exception e) {
            return null;
        }

        return thumbnail;
    }

    protected void showThumbnail(Bitmap thumbnail) {
        if (isCancelled() || thumbnail == null) {
            // Only reached with a non-null bitmap when the task was cancelled, so that unused
            // bitmap is freed here.
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            return;
        }

        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            Context context = imageView.getContext();
            // Only load into views hosted by a live activity
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isDestroyed()) {
                    Glide.with(imageView)
                            .load(thumbnail)
                            .into(imageView);
                }
            }
        }
    }
}
