/*
 * Read-only contract exposing five string keys, each through its own getter.
 */
package com.zalveza.android.videoplayer.models;

public interface DrmManagerAsset {
    String getPortalKey();
    String getServerKey();
    String getDeviceIdKey();
    String getUserDataKey();
    String getUrlKey();
}
