/*
 * Declares only the Status enum, which names the stages an app download passes through.
 */
package com.weldator.iosapp.kulauncher;

/**
 * An icon whose app is downloaded by the launcher, in one of the download's states.
 */
public interface DownloadingListener {

    enum Status { Normal, Downloading, Pausing, Downloaded }
}
