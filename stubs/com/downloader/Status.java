/* Stand-in for the PRDownloader library's request status (not served by any registry); see PRDownloader. */
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, UNKNOWN
}
