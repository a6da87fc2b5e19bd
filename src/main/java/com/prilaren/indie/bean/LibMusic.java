/*
 * Describes one library music track read from JSON, which can also be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order. tag is not written, so it is null after a parcel round trip, while the
 * JsonIgnore runtime fields are parcelled. The inner tag class picks the first tag by app version
 * type.
 */
package com.prilaren.indie.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.util.AppVersionUtil;
import com.prilaren.indie.util.TimeFormat;

import java.util.List;

public class LibMusic implements Parcelable {

    @JsonProperty("showName")
    public String showName;
    @JsonProperty("filename")
    public String filename;
    @JsonProperty("duration")
    public float duration;
    @JsonProperty("free")
    public boolean free;
    @JsonProperty("showName_zh")
    public String showNameZh;
    /**
     * Defaults to "" when JSON omits the key.
     */
    @JsonProperty("originalCategory")
    public String originalCategory = "";
    @JsonProperty("tag")
    public LibMusicTag tag;

    /**
     * downloadingProgress, fromPhone and audioOfVideo are runtime state, left out of JSON but
     * carried through Parcel.
     */
    @JsonIgnore
    public int downloadingProgress;
    //标识是否为导入音频
    @JsonIgnore
    public boolean fromPhone;
    @JsonIgnore
    public boolean audioOfVideo;

    public LibMusic() {
    }

    /**
     * Reads in the order writeToParcel writes; each boolean is one byte, and any non-zero byte
     * means true.
     */
    protected LibMusic(Parcel in) {
        showName = in.readString();
        filename = in.readString();
        duration = in.readFloat();
        free = in.readByte() != 0;
        showNameZh = in.readString();
        originalCategory = in.readString();
        downloadingProgress = in.readInt();
        fromPhone = in.readByte() != 0;
        audioOfVideo = in.readByte() != 0;
    }

    /**
     * Android rebuilds LibMusic objects and arrays from a Parcel through this static CREATOR
     * field.
     */
    public static final Creator<LibMusic> CREATOR = new Creator<LibMusic>() {
        @Override
        public LibMusic createFromParcel(Parcel in) {
            return new LibMusic(in);
        }

        @Override
        public LibMusic[] newArray(int size) {
            return new LibMusic[size];
        }
    };

    /**
     * Returns showName whatever the language, so showNameZh is never used here.
     */
    @JsonIgnore
    public String getShowNameByLanguage() {
        return showName;
    }
    
    /**
     * duration is in seconds and is converted to milliseconds before formatting: 3.5 becomes 3500.
     * The long cast drops any fraction of a millisecond.
     */
    @JsonIgnore
    public String getDuration() {
        return TimeFormat.formatDuration((long) (duration * 1000));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * tag is not written, and the constructor must stay in step with any field added here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showName);
        dest.writeString(filename);
        dest.writeFloat(duration);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(showNameZh);
        dest.writeString(originalCategory);
        dest.writeInt(downloadingProgress);
        dest.writeByte((byte) (fromPhone ? 1 : 0));
        dest.writeByte((byte) (audioOfVideo ? 1 : 0));
    }

    public class LibMusicTag {
        @JsonProperty("zh")
        public List<String> tagZh;
        @JsonProperty("en")
        public List<String> tagsEn;
        /**
         * Version type 0 selects the English list and any other value the Chinese one; a null or
         * empty list gives "".
         */
        @JsonIgnore
        public String getFirstTag() {
            switch (AppVersionUtil.getVersionType()) {
                case 0: {
                    if (this.tagsEn == null || this.tagsEn.size() <= 0) {
                        return "";
                    } else {
                        return this.tagsEn.get(0);
                    }
                }
                default: {
                    if (this.tagZh == null || this.tagZh.size() <= 0) {
                        return "";
                    } else {
                        return this.tagZh.get(0);
                    }
                }
            }
        }

    }
}
