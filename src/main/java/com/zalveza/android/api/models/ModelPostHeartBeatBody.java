/*
 * Bundles a device code and a current duration, both as strings, into one object. It is built
 * either empty and filled by setters, or in one step by the two-argument constructor. It can also
 * be passed as a Parcelable, writing and reading the two strings in a fixed order through CREATOR.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelPostHeartBeatBody implements Parcelable {

    private String device_code;
    /**
     * Kept as a String rather than a number, so callers format the duration themselves and no
     * range check applies.
     */
    private String current_duration;

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getCurrent_duration() {
        return current_duration;
    }

    public void setCurrent_duration(String current_duration) {
        this.current_duration = current_duration;
    }

    public ModelPostHeartBeatBody() {
    }

    /**
     * The argument order is device code first, then duration. Both are strings, so swapped
     * arguments still compile without any error.
     */
    public ModelPostHeartBeatBody(String device_code, String current_duration) {
        this.device_code = device_code;
        this.current_duration = current_duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_code);
        dest.writeString(this.current_duration);
    }

    protected ModelPostHeartBeatBody(Parcel in) {
        this.device_code = in.readString();
        this.current_duration = in.readString();
    }

    public static final Parcelable.Creator<ModelPostHeartBeatBody> CREATOR = new Parcelable.Creator<ModelPostHeartBeatBody>() {
        @Override
        public ModelPostHeartBeatBody createFromParcel(Parcel source) {
            return new ModelPostHeartBeatBody(source);
        }

        @Override
        public ModelPostHeartBeatBody[] newArray(int size) {
            return new ModelPostHeartBeatBody[size];
        }
    };

    @Override
    public String toString() {
        return "ModelPostHeartBeatBody{" +
                "device_code='" + device_code + '\'' +
                ", current_duration='" + current_duration + '\'' +
                '}';
    }
}
