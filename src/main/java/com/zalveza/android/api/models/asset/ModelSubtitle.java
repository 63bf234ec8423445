/*
 * Holds one subtitle track of a video (type, link, id, language) together with a selection flag,
 * and Jackson fills it with unknown keys ignored. Setters return this so calls can be chained.
 * Clone gives an independent copy, which ModelVideo uses to build its own subtitle list. The
 * parcel form carries every field in one fixed order.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSubtitle implements Parcelable, Cloneable{

    private String type;
    private String link;
    private String id;
    private String language;
    /**
     * Selection state, set through the constructor or setSelected; it travels through the parcel
     * and is shown by toString.
     */
    private boolean isSelected;
    /**
     * Has no getter or setter, so its value comes from this default of 0 or from a parcel.
     */
    private int selectedPosition = 0;

    /**
     * The languageName argument is stored in the language field.
     */
    public ModelSubtitle(String type, String link, String id, String languageName, boolean isSelected) {
        this.type = type;
        this.link = link;
        this.id = id;
        this.language = languageName;
        this.isSelected = isSelected;
    }

    public ModelSubtitle() {

    }

    public String getType() {
        return type;
    }

    public ModelSubtitle setType(String type) {
        this.type = type;
        return this;
    }

    public String getLink() {
        return link;
    }

    public ModelSubtitle setLink(String link) {
        this.link = link;
        return this;
    }

    public String getId() {
        return id;
    }

    public ModelSubtitle setId(String id) {
        this.id = id;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public ModelSubtitle setLanguage(String language) {
        this.language = language;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ModelSubtitle setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    @Override
    public String toString() {
        return "ModelSubtitle{" +
                "type='" + type + '\'' +
                ", link='" + link + '\'' +
                ", id='" + id + '\'' +
                ", language='" + language + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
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
        dest.writeString(this.type);
        dest.writeString(this.link);
        dest.writeString(this.id);
        dest.writeString(this.language);
        // selectedPosition is written before the selection byte, and the parcel constructor must
        // read them in that same order.
        dest.writeInt(this.selectedPosition);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ModelSubtitle(Parcel in) {
        this.type = in.readString();
        this.link = in.readString();
        this.id = in.readString();
        this.language = in.readString();
        this.selectedPosition = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ModelSubtitle> CREATOR = new Parcelable.Creator<ModelSubtitle>() {
        @Override
        public ModelSubtitle createFromParcel(Parcel source) {
            return new ModelSubtitle(source);
        }

        @Override
        public ModelSubtitle[] newArray(int size) {
            return new ModelSubtitle[size];
        }
    };
}
