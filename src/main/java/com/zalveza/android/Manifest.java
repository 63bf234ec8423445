/*
 * Holds a custom permission name as a string constant that code can reference.
 */
package com.zalveza.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mautilus.zalveza.permission.C2D_MESSAGE";
    }
}
