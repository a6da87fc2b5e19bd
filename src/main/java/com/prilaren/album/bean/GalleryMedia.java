package com.prilaren.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video row of MediaStore. Width, height and orientation start as MediaStore reports
 * them; the album overwrites them from the file before a preview.
 */
public class GalleryMedia implements Parcelable {

    /**
     * MediaStore _ID, used to look up video thumbnails.
     */
    public int id;
    public int width;
    public int height;
    public int orientation;

    private String path;
    /**
     * Milliseconds; 0 for images.
     */
    private long duration;
    private String mimeType;

    public GalleryMedia(int id, String path, long duration, String mimeType, int width, int height, int orientation) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    protected GalleryMedia(Parcel in) {
        id = in.readInt();
        path = in.readString();
        duration = in.readLong();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Decided by the MIME type, e.g. "video/mp4".
     */
    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryMedia> CREATOR = new Creator<GalleryMedia>() {
        @Override
        public GalleryMedia createFromParcel(Parcel in) {
            return new GalleryMedia(in);
        }

        @Override
        public GalleryMedia[] newArray(int size) {
            return new GalleryMedia[size];
        }
    };
}
