/* Stand-in for the PRDownloader library's listener (not served by any registry); see PRDownloader. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
