/*
 * One download option parsed from JSON and carried between components as a Parcelable made of two
 * strings, label then URL.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One downloadable profile of a video: its quality label ("low", "medium", "high") and file URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDownloadsVideosOptions implements Parcelable {

    /**
     * Both stay null when their JSON key is missing; other keys are ignored.
     */
    private String label;
    private String url;

    public ModelDownloadsVideosOptions() {
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read label then url in this same order, or the two values
        // swap.
        dest.writeString(this.label);
        dest.writeString(this.url);
    }

    protected ModelDownloadsVideosOptions(Parcel in) {
        this.label = in.readString();
        this.url = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single options and arrays of them from a parcel.
     */
    public static final Parcelable.Creator<ModelDownloadsVideosOptions> CREATOR = new Parcelable.Creator<ModelDownloadsVideosOptions>() {
        @Override
        public ModelDownloadsVideosOptions createFromParcel(Parcel source) {
            return new ModelDownloadsVideosOptions(source);
        }

        @Override
        public ModelDownloadsVideosOptions[] newArray(int size) {
            return new ModelDownloadsVideosOptions[size];
        }
    };

    @Override
    public String toString() {
        // Includes the full download URL in the text.
        return "ModelDownloadsVideosOptions{" +
                "label='" + label + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
