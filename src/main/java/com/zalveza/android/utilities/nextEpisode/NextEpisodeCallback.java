/*
 * Single-method callback that NextEpisodeChecker invokes from its polling thread.
 */
package com.zalveza.android.utilities.nextEpisode;

public interface NextEpisodeCallback {
    void showNextEpisodeView();
}
