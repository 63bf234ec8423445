/*
 * Declares three device kinds as constants: tablet, phone and TV.
 */
package com.zalveza.android.controllers.enumeration;

public enum DeviceType {
    TABLET,
    PHONE,
    TV
}
