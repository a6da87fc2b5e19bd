package com.prilaren.indie.bean;

/**
 * Kind of a PhoneMedia row.
 */
public enum PhoneMediaType {
    Video,
    Audio
}
