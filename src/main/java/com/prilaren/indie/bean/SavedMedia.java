/*
 * Carries a saved result between Android components as a Parcelable: writeToParcel flattens the
 * five fields, and CREATOR rebuilds them through the Parcel constructor, which must read them back
 * in the same order.
 */
package com.prilaren.indie.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved photo or video handed to the result screen: the file without and with the watermark
 * (the same file when no watermark was made), and its size.
 */
public class SavedMedia implements Parcelable {

    public boolean isVideo;

    public String noWatermarkMedia;

    public String hasWatermarkMedia;

    public int width;

    public int height;

    public SavedMedia() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected SavedMedia(Parcel in) {
        // The flag travels as a single byte, 1 for a video and 0 otherwise.
        isVideo = in.readByte() != 0;
        noWatermarkMedia = in.readString();
        hasWatermarkMedia = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setNoWatermarkMedia(String noWatermarkMedia) {
        this.noWatermarkMedia = noWatermarkMedia;
    }

    public void setHasWatermarkMedia(String hasWatermarkMedia) {
        this.hasWatermarkMedia = hasWatermarkMedia;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(noWatermarkMedia);
        dest.writeString(hasWatermarkMedia);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public static final Creator<SavedMedia> CREATOR = new Creator<SavedMedia>() {
        @Override
        public SavedMedia createFromParcel(Parcel in) {
            return new SavedMedia(in);
        }

        @Override
        public SavedMedia[] newArray(int size) {
            return new SavedMedia[size];
        }
    };
}
