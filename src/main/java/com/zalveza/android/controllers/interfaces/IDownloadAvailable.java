/*
 * Single-method callback that reports as a boolean whether a download is available.
 */
package com.zalveza.android.controllers.interfaces;

public interface IDownloadAvailable {
    void onDownloadAvailable(boolean isAvailable);
}
