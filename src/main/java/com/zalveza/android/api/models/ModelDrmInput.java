/*
 * Groups eleven settings for one asset: asset, content and delivery type, language, video and
 * audio codec, protocol, a list of DRM names, purchase and resolution type, and the device code.
 * All values are plain strings, apart from the DRM list. They are set one by one through setters
 * with no checks, so any of them may stay null. The object round-trips through an Android Parcel:
 * writeToParcel emits the eleven values in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModelDrmInput implements Parcelable {

    private String asset_id;
    private String content_type;
    private String delivery_type;
    private String language;
    private String video_codec;
    private String audio_codec;
    private String protocol;
    /**
     * May be null. The parcel code keeps null apart from an empty list, because writeStringList
     * marks a null list and createStringArrayList then returns null.
     */
    private List<String> drms;
    private String purchase_type;
    private String resolution_type;
    private String device_code;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVideo_codec() {
        return video_codec;
    }

    public void setVideo_codec(String video_codec) {
        this.video_codec = video_codec;
    }

    public String getAudio_codec() {
        return audio_codec;
    }

    public void setAudio_codec(String audio_codec) {
        this.audio_codec = audio_codec;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public List<String> getDrms() {
        return drms;
    }

    public void setDrms(List<String> drms) {
        this.drms = drms;
    }

    public String getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
    }

    public String getResolution_type() {
        return resolution_type;
    }

    public void setResolution_type(String resolution_type) {
        this.resolution_type = resolution_type;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    /**
     * The no-argument constructor leaves every field null, so callers fill what they need through
     * the setters.
     */
    public ModelDrmInput() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position in the Parcel constructor.
        // Inserting, removing or reordering a field on one side only shifts every later value. For
        // example, swapping language and video_codec only here would make the language value land
        // in video_codec on the receiving side.
        dest.writeString(this.asset_id);
        dest.writeString(this.content_type);
        dest.writeString(this.delivery_type);
        dest.writeString(this.language);
        dest.writeString(this.video_codec);
        dest.writeString(this.audio_codec);
        dest.writeString(this.protocol);
        dest.writeStringList(this.drms);
        dest.writeString(this.purchase_type);
        dest.writeString(this.resolution_type);
        dest.writeString(this.device_code);
    }

    protected ModelDrmInput(Parcel in) {
        this.asset_id = in.readString();
        this.content_type = in.readString();
        this.delivery_type = in.readString();
        this.language = in.readString();
        this.video_codec = in.readString();
        this.audio_codec = in.readString();
        this.protocol = in.readString();
        // Read as a list, not a string, at the eighth position, to match writeStringList in
        // writeToParcel.
        this.drms = in.createStringArrayList();
        this.purchase_type = in.readString();
        this.resolution_type = in.readString();
        this.device_code = in.readString();
    }

    public static final Parcelable.Creator<ModelDrmInput> CREATOR = new Parcelable.Creator<ModelDrmInput>() {
        @Override
        public ModelDrmInput createFromParcel(Parcel source) {
            return new ModelDrmInput(source);
        }

        @Override
        public ModelDrmInput[] newArray(int size) {
            return new ModelDrmInput[size];
        }
    };

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null prints as 'null' and an empty value
        // prints as ''. The drms list prints through its own toString, without quotes.
        return "ModelDrmInput{" +
                "asset_id='" + asset_id + '\'' +
                ", content_type='" + content_type + '\'' +
                ", delivery_type='" + delivery_type + '\'' +
                ", language='" + language + '\'' +
                ", video_codec='" + video_codec + '\'' +
                ", audio_codec='" + audio_codec + '\'' +
                ", protocol='" + protocol + '\'' +
                ", drms=" + drms +
                ", purchase_type='" + purchase_type + '\'' +
                ", resolution_type='" + resolution_type + '\'' +
                ", device_code='" + device_code + '\'' +
                '}';
    }
}
