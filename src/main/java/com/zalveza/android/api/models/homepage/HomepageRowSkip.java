/*
 * Carries the skip settings of a homepage row, a position string and a nullable colspan count,
 * which are read from JSON and parcelled inside HomepageRow.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepageRowSkip implements Parcelable {
    private String position;
    /**
     * Boxed rather than int, so an absent JSON value stays null instead of becoming 0.
     */
    private Integer skipColspan;

    public HomepageRowSkip() {
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getSkipColspan() {
        return skipColspan;
    }

    public void setSkipColspan(Integer skipColspan) {
        this.skipColspan = skipColspan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.position);
        // writeValue tags the value with its type, which lets a null colspan survive the Parcel;
        // writeInt could not carry null.
        dest.writeValue(this.skipColspan);
    }

    protected HomepageRowSkip(Parcel in) {
        this.position = in.readString();
        // readValue returns Object, hence the cast, and it yields null when null was written.
        this.skipColspan = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomepageRowSkip> CREATOR = new Parcelable.Creator<HomepageRowSkip>() {
        @Override
        public HomepageRowSkip createFromParcel(Parcel source) {
            return new HomepageRowSkip(source);
        }

        @Override
        public HomepageRowSkip[] newArray(int size) {
            return new HomepageRowSkip[size];
        }
    };

    @Override
    public String toString() {
        return "HomepageRowSkip{" +
                "position='" + position + '\'' +
                ", skipColspan=" + skipColspan +
                '}';
    }
}
