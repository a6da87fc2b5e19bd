package com.prilaren.indie.bean;

/**
 * One MediaStore row as PhoneMediaLoader reads it; duration is in milliseconds.
 */
public class PhoneMedia {
    public String path;
    public String album;
    public String title;
    public String displayName;
    public String mimeType;
    public long duration;
    public long size;
    public PhoneMediaType type;
}
