/*
 * Declares three language constants: English, French and Arabic.
 */
package com.zalveza.android.controllers.enumeration;

public enum ApplicationLanguages {
    ENGLISH,
    FRENCH,
    ARABIC
}
