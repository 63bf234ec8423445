/*
 * Describes one item for the video player, held as a ZalvezaAsset, as plain fields (URL, title,
 * length, year, description), or both. Alongside these it keeps playback settings: type, category,
 * stream, DRM session data, cast status, and the selected season and episode positions. Callers
 * build it with a constructor and then chain setters, each returning the same instance.
 * getListCastSubtitles separately turns an asset's subtitles into cast text tracks. The whole
 * object, including the nested asset and DRM data, crosses component boundaries as a Parcelable
 * whose read order mirrors its write order.
 */
package com.zalveza.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaTrack;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.chromecast.CastProvider;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.videoplayer.models.VideoViewAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Player item that can carry an ZalvezaAsset, plain fields, or both. The VideoViewAsset getters
 * read only the plain fields, never mAsset, so those fields must be set for the player to see a
 * URL or title.
 */
public class PlayerAsset implements VideoViewAsset, Parcelable {

    private ZalvezaAsset mAsset;

    // These properties are used in case we do not have ZalvezaAsset
    private String videoUrl;
    private String videoTitle;
    private String videoLength;
    private String videoYear;
    private String videoDescription;
    private int videoPosition;
    /**
     * MAIN and ONLINE are only construction defaults. A null written to a Parcel comes back as
     * null, not as these values, because the Parcel constructor maps -1 to null.
     */
    private VideoType videoType = VideoType.MAIN;
    private VideoCategory videoCategory;
    private VideoStream videoStream = VideoStream.ONLINE;
    private String chromeCastStatus;
    private CreateSessionResponse drmInfo;
    private String offlineDownloadId;

    /**
     * Kept apart from videoUrl; getUrl never returns this field.
     */
    private String downloadableUrl;

    /**
     * Both selection positions start at 0 and are parceled as plain ints.
     */
    private int selectedSeasonPosition = 0;
    private int selectedEpisodePosition = 0;

    public CreateSessionResponse getDrmInfo() {
        return drmInfo;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * PlayerAsset(asset).setVideoUrl(url).setVideoTitle(title).
     */
    public PlayerAsset setDrmInfo(CreateSessionResponse drmInfo) {
        this.drmInfo = drmInfo;
        return this;
    }

    public String getOfflineDownloadId() {
        return offlineDownloadId;
    }

    public PlayerAsset setOfflineDownloadId(String offlineDownloadId) {
        this.offlineDownloadId = offlineDownloadId;
        return this;
    }

    /**
     * Stores the asset and also fills the plain fields directly. The two are not cross-checked, so
     * the title passed here may differ from the asset's own title.
     */
    public PlayerAsset(ZalvezaAsset asset, String videoUrl, String videoTitle, String videoLength, String videoYear, String videoDescription) {
        mAsset = asset;
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        this.videoLength = videoLength;
        this.videoYear = videoYear;
        this.videoDescription = videoDescription;
    }

    /**
     * mAsset stays null here, so getAsset returns null, and passing that to getListCastSubtitles
     * yields an empty list.
     */
    public PlayerAsset(String videoUrl, String videoTitle, String videoLength, String videoYear, String videoDescription) {
        this.videoUrl = videoUrl;
        this.videoTitle = videoTitle;
        this.videoLength = videoLength;
        this.videoYear = videoYear;
        this.videoDescription = videoDescription;
    }

    /**
     * Stores only the asset; getTitle, getLength, getYear and getDescription also return null
     * until their setters are called.
     */
    public PlayerAsset(ZalvezaAsset asset) {
        this.mAsset = asset;
    }

    /**
     * All plain fields start null, and the enum fields keep their declared defaults until the
     * chained setters change them.
     */
    public PlayerAsset() { }

    private void populateOthersFields(){

        if(this.mAsset != null){
            this.videoTitle = this.mAsset.getTitle();
            this.videoYear = String.valueOf(this.mAsset.getYear());
            this.videoDescription = this.mAsset.getDescription();
        }
    }

    /**
     * Returns only videoUrl. A PlayerAsset built from an ZalvezaAsset alone gives null here until
     * setVideoUrl is called.
     */
    @Override
    public String getUrl() {
        return this.videoUrl;
    }

    @Override
    public String getTitle() {
        return this.videoTitle;
    }

    @Override
    public String getLength() {
        return this.videoLength;
    }

    @Override
    public String getDescription() {
        return this.videoDescription;
    }

    @Override
    public String getYear() {
        return this.videoYear;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public VideoCategory getVideoCategory() {
        return videoCategory;
    }

    public VideoStream getVideoStream() {
        return videoStream;
    }

    public int getSelectedSeasonPosition() {
        return selectedSeasonPosition;
    }

    public int getSelectedEpisodePosition() {
        return selectedEpisodePosition;
    }

    public String getChromeCastStatus() {
        return chromeCastStatus;
    }

    /**
     * Flattens the subtitles of every video in the asset, in video order and then subtitle order,
     * into one list of cast tracks. "text" and "captions" are passed to CastProvider.buildTrack
     * for each track. The ISO code is kept alongside the full language name from ZalvezaUtils.
     * Example: two videos with two and one subtitles give tracks with ids 0, 1 and 2. A null asset
     * yields an empty list rather than null.
     */
    public static List<MediaTrack> getListCastSubtitles(ZalvezaAsset asset) {
        List<MediaTrack> listSubtitleTracks = new ArrayList<>();

        if (asset != null) {
            for (int i = 0; i < asset.getVideos().size(); i++) {

                ModelVideo video = asset.getVideos().get(i);

                for (int j = 0; j < video.getSubtitles().size(); j++) {

                    ModelSubtitle subtitle = video.getSubtitles().get(j);
                    // The cast URL is the subtitle link with ".vtt" appended as it stands.
                    String webVttLink = subtitle.getLink()+".vtt";
                    String languageIso = subtitle.getLanguage();
                    String languageName = ZalvezaUtils.getLanguageCompleteNameFromISO(languageIso);

                    // The track id is the track's index in the whole list, so it stays unique
                    // across videos.
                    MediaTrack mediaTrack = CastProvider.buildTrack(listSubtitleTracks.size(), "text", "captions", webVttLink, languageName, languageIso);
                    listSubtitleTracks.add(mediaTrack);

                }
            }
        }

        return listSubtitleTracks;
    }

    public ZalvezaAsset getAsset() {
        return mAsset;
    }

    /**
     * Replaces only mAsset; plain fields already set keep their values and are not refreshed from
     * the new asset.
     */
    public PlayerAsset setAsset(ZalvezaAsset asset) {
        mAsset = asset;
        return this;
    }

    public PlayerAsset setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public PlayerAsset setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public PlayerAsset setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
        return this;
    }

    public PlayerAsset setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
        return this;
    }

    public PlayerAsset setVideoLength(String videoLength) {
        this.videoLength = videoLength;
        return this;
    }

    public PlayerAsset setVideoYear(String videoYear) {
        this.videoYear = videoYear;
        return this;
    }

    public PlayerAsset setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public PlayerAsset setVideoCategory(VideoCategory videoCategory) {
        this.videoCategory = videoCategory;
        return this;
    }

    public PlayerAsset setVideoStream(VideoStream videoStream) {
        this.videoStream = videoStream;
        return this;
    }

    public PlayerAsset setSelectedSeasonPosition(int selectedSeasonPosition) {
        this.selectedSeasonPosition = selectedSeasonPosition;
        return this;
    }

    public PlayerAsset setSelectedEpisodePosition(int selectedEpisodePosition) {
        this.selectedEpisodePosition = selectedEpisodePosition;
        return this;
    }

    public PlayerAsset setChromeCastStatus(String chromeCastStatus) {
        this.chromeCastStatus = chromeCastStatus;
        return this;
    }

    public String getDownloadableUrl() {
        return downloadableUrl;
    }

    public PlayerAsset setDownloadableUrl(String downloadableUrl) {
        this.downloadableUrl = downloadableUrl;
        return this;
    }

    @Override
    public String toString() {
        return "PlayerAsset{" +
                "mAsset=" + mAsset +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", videoYear='" + videoYear + '\'' +
                ", videoDescription='" + videoDescription + '\'' +
                ", videoPosition=" + videoPosition +
                ", videoType=" + videoType +
                ", videoCategory=" + videoCategory +
                ", videoStream=" + videoStream +
                ", chromeCastStatus='" + chromeCastStatus + '\'' +
                ", drmInfo=" + drmInfo +
                ", offlineDownloadId='" + offlineDownloadId + '\'' +
                ", downloadableUrl='" + downloadableUrl + '\'' +
                ", selectedSeasonPosition=" + selectedSeasonPosition +
                ", selectedEpisodePosition=" + selectedEpisodePosition +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads one for one. mAsset and
     * drmInfo go through writeParcelable, which also records a null so it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mAsset, flags);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoTitle);
        dest.writeString(this.videoLength);
        dest.writeString(this.videoYear);
        dest.writeString(this.videoDescription);
        dest.writeInt(this.videoPosition);
        // Enums travel as their ordinal, or -1 for null. Reading maps the int back through
        // values(), so the enum constants must keep the same order on both sides, or a value
        // decodes to a different constant.
        dest.writeInt(this.videoType == null ? -1 : this.videoType.ordinal());
        dest.writeInt(this.videoCategory == null ? -1 : this.videoCategory.ordinal());
        dest.writeInt(this.videoStream == null ? -1 : this.videoStream.ordinal());
        dest.writeString(this.chromeCastStatus);
        dest.writeParcelable(this.drmInfo, flags);
        dest.writeString(this.offlineDownloadId);
        dest.writeString(this.downloadableUrl);
        dest.writeInt(this.selectedSeasonPosition);
        dest.writeInt(this.selectedEpisodePosition);
    }

    /**
     * Reads mirror writeToParcel exactly; the two nested Parcelables are rebuilt with their own
     * classes' loaders.
     */
    protected PlayerAsset(Parcel in) {
        this.mAsset = in.readParcelable(ZalvezaAsset.class.getClassLoader());
        this.videoUrl = in.readString();
        this.videoTitle = in.readString();
        this.videoLength = in.readString();
        this.videoYear = in.readString();
        this.videoDescription = in.readString();
        this.videoPosition = in.readInt();
        int tmpVideoType = in.readInt();
        // -1 restores null, and any other value indexes values(); an ordinal outside that array
        // throws ArrayIndexOutOfBoundsException.
        this.videoType = tmpVideoType == -1 ? null : VideoType.values()[tmpVideoType];
        int tmpVideoCategory = in.readInt();
        this.videoCategory = tmpVideoCategory == -1 ? null : VideoCategory.values()[tmpVideoCategory];
        int tmpVideoStream = in.readInt();
        this.videoStream = tmpVideoStream == -1 ? null : VideoStream.values()[tmpVideoStream];
        this.chromeCastStatus = in.readString();
        this.drmInfo = in.readParcelable(CreateSessionResponse.class.getClassLoader());
        this.offlineDownloadId = in.readString();
        this.downloadableUrl = in.readString();
        this.selectedSeasonPosition = in.readInt();
        this.selectedEpisodePosition = in.readInt();
    }

    /**
     * Android finds this public static field by name to rebuild PlayerAsset instances from a
     * Parcel; newArray allocates typed arrays for it.
     */
    public static final Creator<PlayerAsset> CREATOR = new Creator<PlayerAsset>() {
        @Override
        public PlayerAsset createFromParcel(Parcel source) {
            return new PlayerAsset(source);
        }

        @Override
        public PlayerAsset[] newArray(int size) {
            return new PlayerAsset[size];
        }
    };
}
