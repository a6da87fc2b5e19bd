/*
 * Parcelable bean that carries a named resource config, with its display image and a list of
 * ResAdItem entries, through an Android Parcel. Each class writes its fields in one fixed order,
 * and its Parcel constructor reads them back in that same order. The nested list is rebuilt
 * through ResAdItem.CREATOR.
 */
package com.prilaren.indie.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("unused")
public class ResAdConfig implements Parcelable {

    public String name;
    public String resName;
    public String displayImage;

    public List<ResAdItem> resItems;

    public ResAdConfig() {
    }

    /**
     * Reads must follow the order used in writeToParcel exactly; swapping two readString calls
     * would silently swap their values.
     */
    protected ResAdConfig(Parcel in) {
        name = in.readString();
        resName = in.readString();
        displayImage = in.readString();
        resItems = in.createTypedArrayList(ResAdItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(resName);
        dest.writeString(displayImage);
        dest.writeTypedList(resItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels through this static field, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<ResAdConfig> CREATOR = new Creator<ResAdConfig>() {
        @Override
        public ResAdConfig createFromParcel(Parcel in) {
            return new ResAdConfig(in);
        }

        @Override
        public ResAdConfig[] newArray(int size) {
            return new ResAdConfig[size];
        }
    };

    public static class ResAdItem implements Parcelable {

        public String name;
        public boolean pro;
        public String tip;
        public String displayImage;

        public ResAdItem() {
        }

        protected ResAdItem(Parcel in) {
            name = in.readString();
            // pro travels as a single byte, 1 for true and 0 for false, and any nonzero byte reads
            // back as true.
            pro = in.readByte() != 0;
            tip = in.readString();
            displayImage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeByte((byte) (pro ? 1 : 0));
            dest.writeString(tip);
            dest.writeString(displayImage);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResAdItem> CREATOR = new Creator<ResAdItem>() {
            @Override
            public ResAdItem createFromParcel(Parcel in) {
                return new ResAdItem(in);
            }

            @Override
            public ResAdItem[] newArray(int size) {
                return new ResAdItem[size];
            }
        };
    }
}
