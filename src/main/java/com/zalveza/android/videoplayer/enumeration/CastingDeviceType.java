/*
 * Enumerates two casting device kinds as plain constants, nothing more.
 */
package com.zalveza.android.videoplayer.enumeration;

public enum CastingDeviceType {
    GOOGLE, SAMSUNG
}
