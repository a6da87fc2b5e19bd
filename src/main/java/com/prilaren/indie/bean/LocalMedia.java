package com.prilaren.indie.bean;

/**
 * A picture or video found in the device's media store; type 0 is a picture.
 */
public class LocalMedia {
    public int type;
    public String path;
}
