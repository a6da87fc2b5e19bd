/*
 * Fluent builder that fills one AlbumConfig, begun from AlbumConfig.createDefault(), and launches
 * a PhotoListActivity (or a subclass) with it. Each setter writes a single config field and
 * returns the same builder so calls chain. start or startForResult must come last, because they
 * read the config when they put it into the intent. Both launch paths set singleSelect themselves,
 * so the launch method chosen, not a setter, decides the result mode.
 */
package com.prilaren.album;

import android.app.Activity;
import android.content.Intent;

import com.prilaren.album.activity.PhotoListActivity;
import com.prilaren.album.bean.AlbumConfig;
import com.prilaren.album.bean.MediaType;

public class AlbumBuilder {
    private AlbumConfig config;

    private AlbumBuilder() {
        this.config = AlbumConfig.createDefault();
    }

    /**
     * This is the only way to get a builder, since the constructor is private, and each call
     * starts from a fresh default config.
     */
    public static AlbumBuilder create() {
        return new AlbumBuilder();
    }

    public AlbumBuilder setMediaType(MediaType mediaType) {
        this.config.mediaType = mediaType;
        return this;
    }

    public AlbumBuilder setShowCamera(boolean showCamera) {
        this.config.showCamera = showCamera;
        return this;
    }

    /**
     * Writes config.returnResult: the pick goes back to the caller (returnMedia/returnMedias)
     * instead of onMediaPicked/onMediasPicked.
     */
    public AlbumBuilder setMultiSelect(boolean returnResult) {
        this.config.returnResult = returnResult;
        return this;
    }

    /**
     * Writes config.showPreview, the preview icon on each cell.
     */
    public AlbumBuilder setShowVideo(boolean showPreview) {
        this.config.showPreview = showPreview;
        return this;
    }

    /**
     * Writes config.singleSelect; start passes false (picks collect in the strip until done) and
     * startForResult passes true (the first tap is the result).
     */
    private AlbumBuilder setResultMode(boolean singleSelect) {
        this.config.singleSelect = singleSelect;
        return this;
    }

    public void start(Activity from, Class<? extends PhotoListActivity> activity) {
        start(from, activity, null);
    }

    public void start(Activity from, Class<? extends PhotoListActivity> activity, Intent intent) {
        // With no launching activity, nothing happens and no error is raised.
        if (from == null) return;
        setResultMode(false);
        if (activity == null) activity = PhotoListActivity.class;
        if (intent == null) intent = new Intent(from, activity);

        // setClass runs even on a caller-supplied intent, so any target that intent named is
        // replaced while its extras are kept.
        intent.setClass(from, activity);
        intent.putExtra("albumConfig", this.config);
        from.startActivity(intent);
    }

    public void startForResult(Activity from, Class<? extends PhotoListActivity> activity, int requestCode) {
        startForResult(from, activity, null, requestCode);
    }

    public void startForResult(Activity from, Class<? extends PhotoListActivity> activity, Intent intent, int requestCode) {
        if (from == null) return;
        setResultMode(true);
        if (activity == null) activity = PhotoListActivity.class;
        if (intent == null) intent = new Intent(from, activity);

        intent.setClass(from, activity);
        intent.putExtra("albumConfig", this.config);
        from.startActivityForResult(intent, requestCode);
    }
}
