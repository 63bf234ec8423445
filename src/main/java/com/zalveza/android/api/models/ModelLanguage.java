/*
 * Holds a language name string and an iso_639_3 string on top of ModelError, mapped by Jackson
 * from JSON with unknown keys skipped. As a Parcelable, it writes the two strings with name first
 * and reads them back in that order through CREATOR.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A simple POJO class to represent a language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLanguage extends ModelError {

    private String name;
    private String iso_639_3;

    public ModelLanguage() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIso_639_3() {
        return iso_639_3;
    }

    public void setIso_639_3(String iso_639_3) {
        this.iso_639_3 = iso_639_3;
    }

    @Override
    public String toString() {
        return "ModelLanguage{" +
                "name='" + name + '\'' +
                ", iso_639_3='" + iso_639_3 + '\'' +
                '}';
    }

    /**
     * Zero tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.iso_639_3);
    }

    /**
     * Reads name and then iso_639_3, mirroring writeToParcel. Swapping the order on either side
     * alone would exchange the two values on the receiving end.
     */
    protected ModelLanguage(Parcel in) {
        this.name = in.readString();
        this.iso_639_3 = in.readString();
    }

    public static final Parcelable.Creator<ModelLanguage> CREATOR = new Parcelable.Creator<ModelLanguage>() {
        @Override
        public ModelLanguage createFromParcel(Parcel source) {
            return new ModelLanguage(source);
        }

        @Override
        public ModelLanguage[] newArray(int size) {
            return new ModelLanguage[size];
        }
    };
}
