/*
 * Describes one downloadable video: its duration, expiry, language and id as raw strings, plus a
 * list of download options. Values arrive through the setters or the all-field constructor. The
 * object is passed between Android components as a Parcelable whose write and read steps mirror
 * each other field by field, with the options rebuilt through ModelDownloadsVideosOptions.CREATOR.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModelDownloadsVideos implements Parcelable {

    /**
     * Kept as text exactly as received; nothing here parses duration or expiry_timestamp into
     * numbers or dates.
     */
    String duration;
    String expiry_timestamp;
    String language;
    String id;
    ArrayList<ModelDownloadsVideosOptions> options;

    public ModelDownloadsVideos() {
    }

    /**
     * Stores the given options list reference itself, so later changes the caller makes to that
     * list show up here.
     */
    public ModelDownloadsVideos(String duration, String expiry_timestamp, String language, String id, ArrayList<ModelDownloadsVideosOptions> options) {
        this.duration = duration;
        this.expiry_timestamp = expiry_timestamp;
        this.language = language;
        this.id = id;
        this.options = options;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExpiry_timestamp(String expiry_timestamp) {
        this.expiry_timestamp = expiry_timestamp;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptions(ArrayList<ModelDownloadsVideosOptions> options) {
        this.options = options;
    }

    public String getDuration() {
        return duration;
    }

    public String getExpiry_timestamp() {
        return expiry_timestamp;
    }

    public String getLanguage() {
        return language;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ModelDownloadsVideosOptions> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings and then the options list must stay in this order, because the parcel
        // constructor reads them back by position.
        dest.writeString(this.duration);
        dest.writeString(this.expiry_timestamp);
        dest.writeString(this.language);
        dest.writeString(this.id);
        dest.writeTypedList(this.options);
    }

    protected ModelDownloadsVideos(Parcel in) {
        this.duration = in.readString();
        this.expiry_timestamp = in.readString();
        this.language = in.readString();
        this.id = in.readString();
        // Returns null when the writer had a null options list, and otherwise a new list of
        // rebuilt option objects.
        this.options = in.createTypedArrayList(ModelDownloadsVideosOptions.CREATOR);
    }

    public static final Parcelable.Creator<ModelDownloadsVideos> CREATOR = new Parcelable.Creator<ModelDownloadsVideos>() {
        @Override
        public ModelDownloadsVideos createFromParcel(Parcel source) {
            return new ModelDownloadsVideos(source);
        }

        @Override
        public ModelDownloadsVideos[] newArray(int size) {
            return new ModelDownloadsVideos[size];
        }
    };

    @Override
    public String toString() {
        return "ModelDownloadsVideos{" +
                "duration='" + duration + '\'' +
                ", expiry_timestamp='" + expiry_timestamp + '\'' +
                ", language='" + language + '\'' +
                ", id='" + id + '\'' +
                ", options=" + options +
                '}';
    }
}
