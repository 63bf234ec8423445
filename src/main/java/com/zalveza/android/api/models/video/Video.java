package com.zalveza.android.api.models.video;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Holds the media type of a played video.
 */
public class Video {

    public enum Type {
        MAIN, TRAILER;

        /**
         * Case-insensitive; an unknown or missing name gives null.
         */
        @JsonCreator
        public static Type forValue(String value) {
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(value)) {
                    return t;
                }
            }
            return null;
        }
    }
}
