package com.prilaren.indie.media;

/**
 * Kind of media the editor works on. IMAGE_VIDEO is a still image turned into a short video.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    IMAGE_VIDEO
}
