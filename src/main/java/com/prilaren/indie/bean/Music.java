package com.prilaren.indie.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The background track of an edit: the file, where it came from, the part of it that plays
 * (starTimeUs over durationInVideo, from startInVideoUs in the video) and its volume. Passed from
 * the music pickers to the editor under the "music" extra; the Parcel constructor reads the fields
 * in the order writeToParcel writes them.
 */
public class Music implements Parcelable {

    public String path;
    public boolean free;
    public String libMusicCategory;
    public String libMusicName;
    public boolean audioOfVideo;
    /**
     * Length of the whole file.
     */
    public long durationUs;
    public long starTimeUs;
    public long durationInVideo;
    public long startInVideoUs;
    public float volume;

    public Music() {
    }

    protected Music(Parcel in) {
        path = in.readString();
        free = in.readByte() != 0;
        libMusicCategory = in.readString();
        libMusicName = in.readString();
        audioOfVideo = in.readByte() != 0;
        durationUs = in.readLong();
        starTimeUs = in.readLong();
        durationInVideo = in.readLong();
        startInVideoUs = in.readLong();
        volume = in.readFloat();
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(libMusicCategory);
        dest.writeString(libMusicName);
        dest.writeByte((byte) (audioOfVideo ? 1 : 0));
        dest.writeLong(durationUs);
        dest.writeLong(starTimeUs);
        dest.writeLong(durationInVideo);
        dest.writeLong(startInVideoUs);
        dest.writeFloat(volume);
    }
}
