/*
 * Carries the options for an album screen (media type, preview, camera cell, selection bounds,
 * single select and result handling) and is Parcelable so it can travel in an Intent or Bundle.
 * The parcel constructor must read values in exactly the order writeToParcel writes them: the
 * media type ordinal, three flag bytes, max, min, then the single-select byte. createDefault
 * builds a ready-made single-pick setup.
 */
package com.prilaren.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumConfig implements Parcelable {

    /**
     * The no-arg constructor keeps IMAGE, while createDefault switches to IMAGE_AND_VIDEO.
     */
    public MediaType mediaType = MediaType.IMAGE;

    public boolean showPreview;

    public boolean returnResult;

    public boolean showCamera;

    public int maxCount;

    public int minCount;

    public boolean singleSelect;

    protected AlbumConfig(Parcel in) {
        int tmpMediaType = in.readInt();
        // -1 decodes to null. Any other value indexes MediaType.values(), so reordering the enum
        // constants changes what an existing parcel decodes to.
        mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        showPreview = in.readByte() != 0;
        returnResult = in.readByte() != 0;
        showCamera = in.readByte() != 0;
        maxCount = in.readInt();
        minCount = in.readInt();
        singleSelect = in.readByte() != 0;
    }

    public AlbumConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as an int ordinal, with -1 standing for a null media type.
        dest.writeInt(mediaType != null ? mediaType.ordinal() : -1);
        dest.writeByte((byte) (showPreview ? 1 : 0));
        dest.writeByte((byte) (returnResult ? 1 : 0));
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeInt(maxCount);
        dest.writeInt(minCount);
        dest.writeByte((byte) (singleSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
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
     * Covers both images and videos: a camera cell, no preview icons, and single select handing the
     * pick to onMediaPicked rather than returning a result.
     */
    public static AlbumConfig createDefault() {
        AlbumConfig config = new AlbumConfig();
        config.mediaType = MediaType.IMAGE_AND_VIDEO;
        config.showCamera = true;
        config.showPreview = false;
        config.returnResult = false;
        config.maxCount = 1;
        config.minCount = 1;
        config.singleSelect = true;
        return config;
    }
}
