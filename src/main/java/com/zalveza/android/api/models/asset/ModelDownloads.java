/*
 * Wraps the list of download video entries returned by the API. Jackson fills it and skips unknown
 * JSON keys, and it travels between Android components as a Parcelable. Only the videos list goes
 * into the parcel, and each entry is rebuilt through ModelDownloadsVideos.CREATOR.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalveza.android.api.models.ModelError;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDownloads extends ModelError {

    ArrayList<ModelDownloadsVideos> videos;

    public ModelDownloads() {
    }

    public ModelDownloads(ArrayList<ModelDownloadsVideos> videos) {
        this.videos = videos;
    }

    public ArrayList<ModelDownloadsVideos> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<ModelDownloadsVideos> videos) {
        this.videos = videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, so the reading constructor gets null back
        // rather than an empty list.
        dest.writeTypedList(this.videos);
    }

    protected ModelDownloads(Parcel in) {
        this.videos = in.createTypedArrayList(ModelDownloadsVideos.CREATOR);
    }

    /**
     * Android finds this static field by name to rebuild the object, and it delegates to the
     * protected parcel constructor.
     */
    public static final Parcelable.Creator<ModelDownloads> CREATOR = new Parcelable.Creator<ModelDownloads>() {
        @Override
        public ModelDownloads createFromParcel(Parcel source) {
            return new ModelDownloads(source);
        }

        @Override
        public ModelDownloads[] newArray(int size) {
            return new ModelDownloads[size];
        }
    };

    @Override
    public String toString() {
        return "ModelDownloads{" +
                "videos=" + videos +
                '}';
    }
}
