package com.zalveza.android.api.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Common parent of the API response models. It holds no fields; subclasses write their own parcel
 * (PreLaunchModel relies on the describeContents here).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ModelError implements Parcelable {

    public ModelError() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
