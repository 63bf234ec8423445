/* Stand-in for the PRDownloader library's error value (not served by any registry); see PRDownloader. */
package com.downloader;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
