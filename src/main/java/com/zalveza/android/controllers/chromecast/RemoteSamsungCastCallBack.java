/*
 * Holds one report of remote playback status: position, state, total time, video id, volume and
 * selected subtitle language, all kept as strings. It implements both Serializable and Parcelable,
 * so it can travel either way, and the Parcel constructor reads the six strings in the same order
 * writeToParcel writes them. Plain getters and setters with no validation are the only way to
 * change a value.
 */
package com.zalveza.android.controllers.chromecast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RemoteSamsungCastCallBack implements Serializable,Parcelable {
    private static final long serialVersionUID = 1L;
    /**
     * Start as empty strings, and the subtitle language as "None", so a default-constructed
     * instance returns non-null values from every getter.
     */
    private String position = "", state = "", totalTime = "", videoId = "", volume = "";
    private String selectedSubtitleLanguage = "None";

    /**
     * Reads the six strings in writeToParcel's order; a value parcelled as null is restored as
     * null, replacing the non-null defaults.
     */
    protected RemoteSamsungCastCallBack(Parcel in) {
        position = in.readString();
        state = in.readString();
        totalTime = in.readString();
        videoId = in.readString();
        volume = in.readString();
        selectedSubtitleLanguage = in.readString();
    }
    public RemoteSamsungCastCallBack() {
    }

    /**
     * Exposes the fixed serialVersionUID of 1; changing that field stops previously serialized
     * instances from deserializing.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSelectedSubtitleLanguage() {
        return selectedSubtitleLanguage;
    }

    public void setSelectedSubtitleLanguage(String selectedSubtitleLanguage) {
        this.selectedSubtitleLanguage = selectedSubtitleLanguage;
    }

    /**
     * Parcel reading code uses this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<RemoteSamsungCastCallBack> CREATOR = new Creator<RemoteSamsungCastCallBack>() {
        @Override
        public RemoteSamsungCastCallBack createFromParcel(Parcel in) {
            return new RemoteSamsungCastCallBack(in);
        }

        @Override
        public RemoteSamsungCastCallBack[] newArray(int size) {
            return new RemoteSamsungCastCallBack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeString(state);
        dest.writeString(totalTime);
        dest.writeString(videoId);
        dest.writeString(volume);
        dest.writeString(selectedSubtitleLanguage);
    }

    @Override
    public String toString() {
        return "RemoteSamsungCastCallBack{" +
                "position='" + position + '\'' +
                ", state='" + state + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", videoId='" + videoId + '\'' +
                ", volume='" + volume + '\'' +
                ", selectedSubtitleLanguage='" + selectedSubtitleLanguage + '\'' +
                '}';
    }
}
