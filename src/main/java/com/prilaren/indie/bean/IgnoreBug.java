package com.prilaren.indie.bean;

/**
 * The remote ignore_bug.json. ConfigManager only keeps the parsed object; no field of it is read.
 */
public class IgnoreBug {
}
