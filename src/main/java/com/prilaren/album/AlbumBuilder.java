package com.prilaren.album;

import android.app.Activity;
import android.content.Intent;

import com.prilaren.album.activity.PhotoListActivity;
import com.prilaren.album.bean.AlbumConfig;
import com.prilaren.album.bean.MediaType;

/**
 * Fluent builder over one AlbumConfig; every setter mutates that same instance and returns this.
 */
public class AlbumBuilder {
    private AlbumConfig config;

    private AlbumBuilder() {
        this.config = AlbumConfig.createDefault();
    }

    public static AlbumBuilder create() {
        return new AlbumBuilder();
    }

    public AlbumBuilder setCropConfig(MediaType mediaType) {
        this.config.mediaType = mediaType;
        return this;
    }

    /**
     * Writes config.multiSelect despite the method name.
     */
    public AlbumBuilder setShowCamera(boolean multiSelect) {
        this.config.multiSelect = multiSelect;
        return this;
    }

    /**
     * Writes config.showCamera.
     */
    public AlbumBuilder setMultiSelect(boolean showCamera) {
        this.config.showCamera = showCamera;
        return this;
    }

    /**
     * Writes config.cropEnabled.
     */
    public AlbumBuilder setShowVideo(boolean cropEnabled) {
        this.config.cropEnabled = cropEnabled;
        return this;
    }

    /**
     * Writes config.showGif; start passes false and startForResult passes true.
     */
    private AlbumBuilder setResultMode(boolean showGif) {
        this.config.showGif = showGif;
        return this;
    }

    public void start(Activity from, Class<? extends PhotoListActivity> activity) {
        start(from, activity, null);
    }

    /**
     * A null from makes this a silent no-op. A supplied intent keeps its extras, but setClass
     * replaces its target, so activity (default PhotoListActivity) always wins.
     */
    public void start(Activity from, Class<? extends PhotoListActivity> activity, Intent intent) {
        if (from == null) return;
        setResultMode(false);
        if (activity == null) activity = PhotoListActivity.class;
        if (intent == null) intent = new Intent(from, activity);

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
