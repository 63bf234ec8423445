/*
 * Declares size units from bytes up to terabytes, in ascending order of magnitude.
 */
package com.zalveza.android.controllers.enumeration;

public enum FileSizeType {
    BYTES,
    KB,
    MB,
    GB,
    TB
}
