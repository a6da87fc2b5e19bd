/*
 * Holds one album folder's identity, cover and media list; the list is filled one item at a time
 * through addMedia and read back through getMediaList.
 */
package com.prilaren.album.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory of the album (or the "All" folder) with its media in query order.
 */
public class MediaFolder {
    private int id;
    private String name;
    private String path;
    private String coverPath;
    /**
     * Created once and never replaced; getMediaList hands out this same live list, so changes a
     * caller makes to it show in the folder, and addMedia appends in call order.
     */
    private final List<GalleryMedia> mediaList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<GalleryMedia> getMediaList() {
        return mediaList;
    }

    public void addMedia(GalleryMedia media) {
        mediaList.add(media);
    }
}
