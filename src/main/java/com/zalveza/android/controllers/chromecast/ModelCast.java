/*
 * Describes one video to hand to a cast session: its id, title, description, stream and image
 * URLs, category, chosen audio and subtitle, start position, and two subtitle lists. An instance
 * is filled either by the long constructor or by chaining the setters, each of which returns this.
 * The class is Parcelable, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The enum travels as its ordinal, with -1 standing for null, and each
 * list is written as a typed list of its own Parcelable element type.
 */
package com.zalveza.android.controllers.chromecast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaTrack;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;

import java.util.List;

public class ModelCast implements Parcelable {
    private String videoId, videoTitle, videoDescription, videoUrl,
            videoImagePoster, videoImageBackground;
    private VideoCategory videoType;
    /**
     * Defaults to 0 when neither the constructor nor setStartPosition supplies a value.
     */
    private int startPosition = 0;
    private String selectedAudio, selectedSubtitle;
    private List<MediaTrack> listSubtitleTracks; // specifically for chrome cast API
    private List<ModelSubtitle> listSubtitle; // this is to store subtitle

    public ModelCast() {
    }

    /**
     * Sets every field except listSubtitle, which stays null until setListSubtitle is called.
     */
    public ModelCast(String videoId, String videoTitle, String videoDescription,
                     VideoCategory videoType, String videoUrl, String selectedAudio,
                     String selectedSubtitle, int startPosition, String videoImagePoster,
                     String videoImageBackground, List<MediaTrack> listSubtitleTracks) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoDescription = videoDescription;
        this.videoType = videoType;
        this.videoUrl = videoUrl;
        this.selectedAudio = selectedAudio;
        this.selectedSubtitle = selectedSubtitle;
        this.startPosition = startPosition;
        this.videoImagePoster = videoImagePoster;
        this.videoImageBackground = videoImageBackground;
        this.listSubtitleTracks = listSubtitleTracks;
    }

    /**
     * Reads must match writeToParcel one for one; inserting or swapping a read shifts every later
     * value into the wrong field.
     */
    protected ModelCast(Parcel in) {
        videoId = in.readString();
        videoTitle = in.readString();
        videoDescription = in.readString();
        int tmpVideoType = in.readInt();
        // A written -1 becomes null; any other number indexes values(), e.g. ordinal 2 gives
        // values()[2], so both sides depend on VideoCategory keeping the same constant order.
        videoType = tmpVideoType == -1 ? null : VideoCategory.values()[tmpVideoType];
        videoUrl = in.readString();
        selectedAudio = in.readString();
        selectedSubtitle = in.readString();
        startPosition = in.readInt();
        videoImagePoster = in.readString();
        videoImageBackground = in.readString();
        // A null list written by writeTypedList comes back as null rather than as an empty list.
        listSubtitleTracks = in.createTypedArrayList(MediaTrack.CREATOR);
        listSubtitle = in.createTypedArrayList(ModelSubtitle.CREATOR);
    }

    /**
     * Each setter returns this, so calls chain, e.g. new
     * ModelCast().setVideoId(id).setVideoUrl(url).setStartPosition(0).
     */
    public ModelCast setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public ModelCast setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public ModelCast setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
        return this;
    }

    public ModelCast setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public ModelCast setVideoImagePoster(String videoImagePoster) {
        this.videoImagePoster = videoImagePoster;
        return this;
    }

    public ModelCast setVideoImageBackground(String videoImageBackground) {
        this.videoImageBackground = videoImageBackground;
        return this;
    }

    public ModelCast setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public ModelCast setVideoType(VideoCategory videoType) {
        this.videoType = videoType;
        return this;
    }

    public ModelCast setSelectedAudio(String selectedAudio) {
        this.selectedAudio = selectedAudio;
        return this;
    }

    public ModelCast setSelectedSubtitle(String selectedSubtitle) {
        this.selectedSubtitle = selectedSubtitle;
        return this;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up here and in what gets parcelled.
     */
    public ModelCast setListSubtitleTracks(List<MediaTrack> listSubtitleTracks) {
        this.listSubtitleTracks = listSubtitleTracks;
        return this;
    }

    public ModelCast setListSubtitle(List<ModelSubtitle> listSubtitle) {
        this.listSubtitle = listSubtitle;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImagePoster() {
        return videoImagePoster;
    }

    public String getVideoImageBackground() {
        return videoImageBackground;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public VideoCategory getVideoType() {
        return videoType;
    }

    public String getSelectedAudio() {
        return selectedAudio;
    }

    public String getSelectedSubtitle() {
        return selectedSubtitle;
    }

    public List<MediaTrack> getListSubtitleTracks() {
        return listSubtitleTracks;
    }

    public List<ModelSubtitle> getListSubtitle() {
        return listSubtitle;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(videoTitle);
        dest.writeString(videoDescription);
        // Writes the ordinal instead of the enum, using -1 as a null marker because ordinals start
        // at 0.
        dest.writeInt(videoType == null ? -1 : videoType.ordinal());
        dest.writeString(videoUrl);
        dest.writeString(selectedAudio);
        dest.writeString(selectedSubtitle);
        dest.writeInt(startPosition);
        dest.writeString(videoImagePoster);
        dest.writeString(videoImageBackground);
        // Each typed list is written with its own element type's Parcelable writer, so a null list
        // and an empty list remain distinguishable on the reading side.
        dest.writeTypedList(listSubtitleTracks);
        dest.writeTypedList(listSubtitle);
    }

    /**
     * Parcel reading code looks up this static CREATOR field to rebuild instances and arrays of
     * ModelCast.
     */
    public static final Creator<ModelCast> CREATOR = new Creator<ModelCast>() {
        @Override
        public ModelCast createFromParcel(Parcel in) {
            return new ModelCast(in);
        }

        @Override
        public ModelCast[] newArray(int size) {
            return new ModelCast[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field including both lists, which rely on their own toString, so long
        // subtitle lists make this output long.
        return "ModelCast{" +
                "videoId='" + videoId + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoDescription='" + videoDescription + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoImagePoster='" + videoImagePoster + '\'' +
                ", videoImageBackground='" + videoImageBackground + '\'' +
                ", videoType=" + videoType +
                ", startPosition=" + startPosition +
                ", selectedAudio='" + selectedAudio + '\'' +
                ", selectedSubtitle='" + selectedSubtitle + '\'' +
                ", listSubtitleTracks=" + listSubtitleTracks +
                ", listSubtitle=" + listSubtitle +
                '}';
    }
}
