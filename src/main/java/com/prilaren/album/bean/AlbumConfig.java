package com.prilaren.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. Adding or
 * moving a field means changing both.
 */
public class AlbumConfig implements Parcelable {

    public MediaType mediaType = MediaType.IMAGE;

    public boolean cropEnabled;

    public boolean showCamera;

    public boolean multiSelect;

    public int maxCount;

    public int minCount;

    public boolean showGif;

    protected AlbumConfig(Parcel in) {
        int tmpMediaType = in.readInt();
        // The media type is stored as its ordinal, with -1 for null. Reordering the MediaType
        // constants changes what existing parcels decode to.
        mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        cropEnabled = in.readByte() != 0;
        showCamera = in.readByte() != 0;
        multiSelect = in.readByte() != 0;
        maxCount = in.readInt();
        minCount = in.readInt();
        showGif = in.readByte() != 0;
    }

    public AlbumConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType != null ? mediaType.ordinal() : -1);
        dest.writeByte((byte) (cropEnabled ? 1 : 0));
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeInt(maxCount);
        dest.writeInt(minCount);
        dest.writeByte((byte) (showGif ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumConfig> CREATOR = new Creator<AlbumConfig>() {
        @Override
        public AlbumConfig createFromParcel(Parcel in) {
            return new AlbumConfig(in);
        }

        @Override
        public AlbumConfig[] newArray(int size) {
            return new AlbumConfig[size];
        }
    };

    /**
     * Covers both images and videos. Minimum and maximum are both 1, so only one item can be
     * selected even though multiSelect is on.
     */
    public static AlbumConfig createDefault() {
        AlbumConfig config = new AlbumConfig();
        config.mediaType = MediaType.IMAGE_AND_VIDEO;
        config.multiSelect = true;
        config.cropEnabled = false;
        config.showCamera = false;
        config.maxCount = 1;
        config.minCount = 1;
        config.showGif = true;
        return config;
    }
}
