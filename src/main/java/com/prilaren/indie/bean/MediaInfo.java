/*
 * Describes one imported media clip: its type, path, pixel size, rotation, full duration and trim
 * range, all in microseconds. It can be sent through a Parcel or copied field by field. volume is
 * not parcelled, so a parcel round trip resets it to 1, while instanceCopy keeps it. The
 * rotation-aware getters swap width and height for any rotation other than 0 or 180.
 */
package com.prilaren.indie.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilaren.indie.media.MediaType;

public class MediaInfo implements Parcelable {
    /**
     * 5,000,000 µs equals 5 seconds; nothing in this class reads it.
     */
    public static final long DURATION_US_IMAGE_VIDEO = 5000000L;

    public MediaType mediaType;
    public String mediaPath;
    public int width;
    public int height;
    public long startTimeUs;
    public long endTimeUs;
    public long durationUs;
    public int rotation;
    public float volume = 1f;

    public boolean hasAudioTrack;

    public MediaInfo() {

    }

    /**
     * An enum ordinal of -1 stands for a null mediaType, so the MediaType constant order must
     * match between writer and reader. volume keeps its default of 1.
     */
    public MediaInfo(Parcel in) {
        int tempInt = in.readInt();
        mediaType = tempInt == -1 ? null : MediaType.values()[tempInt];
        mediaPath = in.readString();
        width = in.readInt();
        height = in.readInt();

        startTimeUs = in.readLong();
        endTimeUs = in.readLong();
        durationUs = in.readLong();
        rotation = in.readInt();

        hasAudioTrack = in.readInt() != 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    /**
     * The trimmed length: start 1,000,000 and end 4,000,000 give 3,000,000 µs.
     */
    public long getCutDuration() {
        return endTimeUs - startTimeUs;
    }

    /**
     * Width over height for 0 or 180, inverted otherwise: 1920x1080 at rotation 90 gives 1080 /
     * 1920 = 0.5625. A zero divisor gives Infinity or NaN in float division.
     */
    public float getSizeRatio() {
        return rotation == 0 || rotation == 180?
                width * 1.0f / height : height * 1.0f / width;
    }

    public int getRotatedWidth() {
        return rotation == 0 || rotation == 180?
                width : height;
    }

    public int getRotatedHeight() {
        return rotation == 0 || rotation == 180?
                height : width;
    }

    /**
     * True when the trim range is shorter than the full duration; with a duration of 10 s and a
     * range of 0 to 10 s it is false.
     */
    public boolean isCut() {
        return endTimeUs - startTimeUs < durationUs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor; volume is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mediaType != null ? mediaType.ordinal() : -1);
        parcel.writeString(mediaPath);
        parcel.writeInt(width);
        parcel.writeInt(height);

        parcel.writeLong(startTimeUs);
        parcel.writeLong(endTimeUs);
        parcel.writeLong(durationUs);
        parcel.writeInt(rotation);

        parcel.writeInt(hasAudioTrack ? 1 : 0);
    }

    /**
     * Copies every field, volume included, into a new object; the instances share only the
     * immutable path string and the enum.
     */
    public MediaInfo instanceCopy() {
        MediaInfo mediaInfo = new MediaInfo();

        mediaInfo.mediaType = mediaType;
        mediaInfo.mediaPath = mediaPath;
        mediaInfo.width = width;
        mediaInfo.height = height;
        mediaInfo.startTimeUs = startTimeUs;
        mediaInfo.endTimeUs = endTimeUs;
        mediaInfo.durationUs = durationUs;
        mediaInfo.rotation = rotation;
        mediaInfo.volume = volume;
        mediaInfo.hasAudioTrack = hasAudioTrack;

        return mediaInfo;
    }

}
