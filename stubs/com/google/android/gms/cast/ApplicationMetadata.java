// Stand-in for the Google Cast SDK's ApplicationMetadata (not served here): which receiver application is running.
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String applicationId;

    ApplicationMetadata(String applicationId) { this.applicationId = applicationId; }

    public String getApplicationId() { return applicationId; }

    @Override
    public String toString() { return "ApplicationMetadata{" + applicationId + "}"; }
}
