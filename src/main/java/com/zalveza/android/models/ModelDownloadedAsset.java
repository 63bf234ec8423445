/*
 * Holds the data for one downloaded video: identifiers, display text, local file path, size,
 * expiry, subtitles, a deleteSelection flag and a nested ZalvezaAsset. It moves between Android
 * components as a Parcelable. A record is filled field by field through setters after the
 * no-argument constructor, or restored in one pass from a Parcel. Identity rests on
 * downloadableUrl alone, so equals and hashCode treat two records with the same URL as the same
 * download whatever their other fields hold. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.zalveza.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.controllers.enumeration.FileSizeType;

import java.util.ArrayList;

public class ModelDownloadedAsset implements Parcelable {

    /**
     * Plain int status, 0 until setDownloadStatus is called; nothing in this class interprets the
     * value beyond copying it through a Parcel.
     */
    private int downloadStatus = 0;
    private String assetId;
    private String title;

    /**
     * Both positions default to -1 until set, a value that differs from every valid list index,
     * including 0.
     */
    private int seasonPosition = -1;
    private int episodePosition = -1;

    private String seasonId = null;
    private String episodeId = null;

    private String description;
    private String imageUrl;
    private String filePath;
    /**
     * Stored as text. getFileSize(FileSizeType) parses it as a byte count with Long.valueOf, while
     * getFileSize() returns it unchanged.
     */
    private String fileSize;
    private String videoId;
    private String duration;
    private String expireTime;
    private String downloadableUrl;
    private String selectedLanguage;
    /**
     * Held by reference: setSubtitles stores the caller's list and getSubtitles returns that same
     * list, so a change made through either side is seen by the other.
     */
    private ArrayList<ModelSubtitle> subtitles;
    private boolean deleteSelection = false;

    /**
     * Nested Parcelable, written last and read back with its own class loader.
     */
    private ZalvezaAsset zalvezaAsset;

    /**
     * Leaves every field at its declared default; callers fill the record through the setters.
     */
    public ModelDownloadedAsset(){

    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Turns the stored byte count into a whole number in the requested unit by integer division by
     * 1024 per step, so fractions are dropped. For fileSize "1572864", KB gives "1536 KB" and MB
     * gives "1 MB", not 1.5. A null or unlisted unit falls to the final MB branch. If fileSize is
     * null or not a decimal long, Long.valueOf throws NumberFormatException, which is caught and
     * printed. The method then returns the empty string it started with.
     */
    public String getFileSize(FileSizeType fileSizeType) {
        String size = "";
        try{
            if(fileSizeType == FileSizeType.KB){
                size = String.valueOf(Long.valueOf(fileSize) / 1024)+" KB";
            }else if(fileSizeType == FileSizeType.MB){
                size = String.valueOf(Long.valueOf(fileSize) / 1024 / 1024)+" MB";
            }else if(fileSizeType == FileSizeType.GB){
                size = String.valueOf(Long.valueOf(fileSize) / 1024 / 1024 / 1024)+" GB";
            }else if(fileSizeType == FileSizeType.TB){
                size = String.valueOf(Long.valueOf(fileSize) / 1024 / 1024 / 1024 / 1024)+" TB";
            }else{
                size = String.valueOf(Long.valueOf(fileSize) / 1024 / 1024)+" MB";
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return size;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getDownloadableUrl() {
        return downloadableUrl;
    }

    public void setDownloadableUrl(String downloadableUrl) {
        this.downloadableUrl = downloadableUrl;
    }

    public ArrayList<ModelSubtitle> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(ArrayList<ModelSubtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public boolean isDeleteSelection() {
        return deleteSelection;
    }

    public void setDeleteSelection(boolean deleteSelection) {
        this.deleteSelection = deleteSelection;
    }

    public ZalvezaAsset getZalvezaAsset() {
        return zalvezaAsset;
    }

    public void setZalvezaAsset(ZalvezaAsset zalvezaAsset) {
        this.zalvezaAsset = zalvezaAsset;
    }

    public int getSeasonPosition() {
        return seasonPosition;
    }

    public void setSeasonPosition(int seasonPosition) {
        this.seasonPosition = seasonPosition;
    }

    public int getEpisodePosition() {
        return episodePosition;
    }

    /**
     * Raw stored string with no parsing and no unit; null if setFileSize was never called.
     */
    public String getFileSize(){
        return fileSize;
    }


    /**
     * Compares only downloadableUrl, so records for the same URL are equal even when title, path
     * or status differ. Two records that both lack a URL are also equal. A null or foreign
     * argument fails the instanceof check and yields false before any cast.
     */
    @Override
    public boolean equals(Object obj) {

        if(!(obj instanceof ModelDownloadedAsset)){
            return false;
        }

        if(this.downloadableUrl == null){
            return ((ModelDownloadedAsset) obj).getDownloadableUrl() == null;
        }

        return this.downloadableUrl.equals(((ModelDownloadedAsset) obj).getDownloadableUrl());
    }

    /**
     * Hashes the same single field equals compares, with 0 for a null URL, so equal records always
     * share a hash code.
     */
    @Override
    public int hashCode() {
        return downloadableUrl == null ? 0 : downloadableUrl.hashCode();
    }

    public void setEpisodePosition(int episodePosition) {
        this.episodePosition = episodePosition;
    }


    @Override
    public String toString() {
        return "ModelDownloadedAsset{" +
                "downloadStatus=" + downloadStatus +
                ", assetId='" + assetId + '\'' +
                ", title='" + title + '\'' +
                ", seasonPosition=" + seasonPosition +
                ", episodePosition=" + episodePosition +
                ", seasonId='" + seasonId + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", videoId='" + videoId + '\'' +
                ", duration='" + duration + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", downloadableUrl='" + downloadableUrl + '\'' +
                ", selectedLanguage='" + selectedLanguage + '\'' +
                ", subtitles=" + subtitles +
                ", deleteSelection=" + deleteSelection +
                ", zalvezaAsset=" + zalvezaAsset +
                '}';
    }

    /**
     * 0 declares no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the same change there shifts every later read
     * onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.downloadStatus);
        dest.writeString(this.assetId);
        dest.writeString(this.title);
        dest.writeInt(this.seasonPosition);
        dest.writeInt(this.episodePosition);
        dest.writeString(this.seasonId);
        dest.writeString(this.episodeId);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.filePath);
        dest.writeString(this.fileSize);
        dest.writeString(this.videoId);
        dest.writeString(this.duration);
        dest.writeString(this.expireTime);
        dest.writeString(this.downloadableUrl);
        dest.writeString(this.selectedLanguage);
        // writeTypedList accepts a null list, and createTypedArrayList turns that back into null
        // on read.
        dest.writeTypedList(this.subtitles);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.deleteSelection ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.zalvezaAsset, flags);
    }

    /**
     * Called by CREATOR; each read consumes the value written at the same position in
     * writeToParcel.
     */
    protected ModelDownloadedAsset(Parcel in) {
        this.downloadStatus = in.readInt();
        this.assetId = in.readString();
        this.title = in.readString();
        this.seasonPosition = in.readInt();
        this.episodePosition = in.readInt();
        this.seasonId = in.readString();
        this.episodeId = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.filePath = in.readString();
        this.fileSize = in.readString();
        this.videoId = in.readString();
        this.duration = in.readString();
        this.expireTime = in.readString();
        this.downloadableUrl = in.readString();
        this.selectedLanguage = in.readString();
        // ModelSubtitle.CREATOR rebuilds each element, so the list comes back as new ModelSubtitle
        // objects.
        this.subtitles = in.createTypedArrayList(ModelSubtitle.CREATOR);
        this.deleteSelection = in.readByte() != 0;
        // The ZalvezaAsset class loader is needed so the nested Parcelable can be instantiated on
        // read.
        this.zalvezaAsset = in.readParcelable(ZalvezaAsset.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * newArray lets it allocate typed arrays.
     */
    public static final Parcelable.Creator<ModelDownloadedAsset> CREATOR = new Parcelable.Creator<ModelDownloadedAsset>() {
        @Override
        public ModelDownloadedAsset createFromParcel(Parcel source) {
            return new ModelDownloadedAsset(source);
        }

        @Override
        public ModelDownloadedAsset[] newArray(int size) {
            return new ModelDownloadedAsset[size];
        }
    };
}
