package com.zalveza.android.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Parent of the playback responses; the error body of a refused playback call is
 * {"code": .., "message": ..}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ModelPlayBackError extends ModelError {

    private String code;
    private String message;

    public ModelPlayBackError() {
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
