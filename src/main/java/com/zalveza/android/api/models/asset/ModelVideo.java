/*
 * Describes one playable video of an asset: its size, link, duration, type, language, subtitle
 * tracks, crop values, and selection and download flags. Jackson fills it with unknown keys
 * ignored, and the fluent setters return this for chaining. Clone copies the video along with a
 * copy of each of its subtitles, so a caller can change the clone's subtitle selection without
 * touching the original. The parcel form writes every field in one fixed order that the parcel
 * constructor reads back.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelVideo implements Parcelable,Cloneable {

    private int height;
    private String link;
    private float darFrame;
    private int duration;
    private String id;
    /**
     * Starts as an empty list, so a video built with the no-argument constructor can be iterated
     * and cloned without a null check.
     */
    private List<ModelSubtitle> subtitles = new ArrayList<>();
    private String language;
    private float darImage;
    /**
     * Also starts empty; clone leaves this list shared between the original and the copy.
     */
    private List<Integer> cropData = new ArrayList<>();
    private int width;
    private String type;
    private boolean isSelected = false;
    /**
     * Videos count as downloadable unless told otherwise.
     */
    private boolean downloadable = true;
    private int selectedPosition = 0;

    /**
     * Stores the given list references as they are, so subtitles or cropData end up null if the
     * caller passes null.
     */
    public ModelVideo(int height, String link, float darFrame, int duration, String id, List<ModelSubtitle> subtitles, String language, float darImage, List<Integer> cropData, int width, String type, boolean isSelected, boolean downloadable,int selectedPosition) {
        this.height = height;
        this.link = link;
        this.darFrame = darFrame;
        this.duration = duration;
        this.id = id;
        this.subtitles = subtitles;
        this.language = language;
        this.darImage = darImage;
        this.cropData = cropData;
        this.width = width;
        this.type = type;
        this.isSelected = isSelected;
        this.downloadable = downloadable;
        this.selectedPosition =selectedPosition;
    }

    public ModelVideo() {

    }

    public int getHeight() {
        return height;
    }

    public ModelVideo setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getLink() {
        return link;
    }

    public ModelVideo setLink(String link) {
        this.link = link;
        return this;
    }

    public float getDarFrame() {
        return darFrame;
    }

    public ModelVideo setDarFrame(float darFrame) {
        this.darFrame = darFrame;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public ModelVideo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public String getId() {
        return id;
    }

    public ModelVideo setId(String id) {
        this.id = id;
        return this;
    }

    public List<ModelSubtitle> getSubtitles() {
        return subtitles;
    }

    public ModelVideo setSubtitles(List<ModelSubtitle> subtitles) {
        this.subtitles = subtitles;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public ModelVideo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public float getDarImage() {
        return darImage;
    }

    public ModelVideo setDarImage(float darImage) {
        this.darImage = darImage;
        return this;
    }

    public List<Integer> getCropData() {
        return cropData;
    }

    public ModelVideo setCropData(List<Integer> cropData) {
        this.cropData = cropData;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ModelVideo setWidth(int width) {
        this.width = width;
        return this;
    }

    public String getType() {
        return type;
    }

    public ModelVideo setType(String type) {
        this.type = type;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ModelVideo setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    /**
     * Unlike most setters here, this one and setSelectedPosition return nothing and cannot be
     * chained.
     */
    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public String toString() {
        return "ModelVideo{" +
                "height=" + height +
                ", link='" + link + '\'' +
                ", darFrame=" + darFrame +
                ", duration=" + duration +
                ", id='" + id + '\'' +
                ", subtitles=" + subtitles +
                ", language='" + language + '\'' +
                ", darImage=" + darImage +
                ", cropData=" + cropData +
                ", width=" + width +
                ", type='" + type + '\'' +
                ", isSelected=" + isSelected +
                ", downloadable=" + downloadable +
                ", selectedPosition=" + selectedPosition +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {

            // super.clone copies every field, including the references to both lists, so the
            // subtitles list is replaced next while cropData stays shared.
            ModelVideo object = (ModelVideo) super.clone();

            List<ModelSubtitle> listSubtitle = new ArrayList<>();

            // subtitles must be non-null here because it is iterated directly. Each entry is
            // cloned, so selection changes on the copy stay local.
            for (ModelSubtitle m: subtitles) {
                listSubtitle.add((ModelSubtitle) m.clone());
            }

            object.setSubtitles(listSubtitle);

            return object;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
        dest.writeString(this.link);
        dest.writeFloat(this.darFrame);
        dest.writeInt(this.duration);
        dest.writeString(this.id);
        // Subtitles are written as a typed list, so the reader can rebuild them through
        // ModelSubtitle.CREATOR without class names in the parcel.
        dest.writeTypedList(this.subtitles);
        dest.writeString(this.language);
        dest.writeFloat(this.darImage);
        // cropData uses the generic list format, which tags each Integer with its type, and it is
        // read back with readList into a fresh list.
        dest.writeList(this.cropData);
        dest.writeInt(this.width);
        dest.writeString(this.type);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloadable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectedPosition);
    }

    protected ModelVideo(Parcel in) {
        this.height = in.readInt();
        this.link = in.readString();
        this.darFrame = in.readFloat();
        this.duration = in.readInt();
        this.id = in.readString();
        this.subtitles = in.createTypedArrayList(ModelSubtitle.CREATOR);
        this.language = in.readString();
        this.darImage = in.readFloat();
        // readList appends into an existing list, so a new one is created first. A null list on
        // the writing side comes back empty rather than null.
        this.cropData = new ArrayList<Integer>();
        in.readList(this.cropData, Integer.class.getClassLoader());
        this.width = in.readInt();
        this.type = in.readString();
        this.isSelected = in.readByte() != 0;
        this.downloadable = in.readByte() != 0;
        // This is the last field read, after the two flag bytes, which matches writeToParcel; any
        // change to one side must be made on the other.
        this.selectedPosition = in.readInt();
    }

    public static final Creator<ModelVideo> CREATOR = new Creator<ModelVideo>() {
        @Override
        public ModelVideo createFromParcel(Parcel source) {
            return new ModelVideo(source);
        }

        @Override
        public ModelVideo[] newArray(int size) {
            return new ModelVideo[size];
        }
    };
}
