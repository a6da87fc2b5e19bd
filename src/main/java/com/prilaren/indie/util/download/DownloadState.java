package com.prilaren.indie.util.download;

/**
 * State of one download, keyed by url in DownloadManager. FAIL also stands for "never started".
 */
public enum DownloadState {
    SUCCESS,
    ING,
    FAIL
}
