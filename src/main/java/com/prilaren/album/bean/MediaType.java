package com.prilaren.album.bean;

/**
 * Which media the album lists. AlbumConfig parcels it as its ordinal, so keep this order.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    IMAGE_AND_VIDEO
}
