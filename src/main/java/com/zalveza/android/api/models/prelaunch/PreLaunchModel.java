/*
 * Gathers the four config objects of one prelaunch response, which Jackson fills from JSON while
 * ignoring unknown keys, and passes them between Android components as a Parcelable. Each config
 * is written as a nested Parcelable. The parcel constructor reads them back in the same sequence:
 * update, network, language, video. Reordering one side without the other puts data into the wrong
 * slot or fails to read it.
 */
package com.zalveza.android.api.models.prelaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalveza.android.api.models.ModelError;

/**
 * PreLaunchModel data contains all the needed data from the prelaunch api feature.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreLaunchModel extends ModelError {

    public static final Parcelable.Creator<PreLaunchModel> CREATOR = new Parcelable.Creator<PreLaunchModel>() {
        @Override
        public PreLaunchModel createFromParcel(Parcel source) {
            return new PreLaunchModel(source);
        }

        @Override
        public PreLaunchModel[] newArray(int size) {
            return new PreLaunchModel[size];
        }
    };
    private Update_config update_config;
    private Network_config network_config;
    private Language_config language_config;
    private Video_config video_config;

    public PreLaunchModel() {
    }

    /**
     * Each readParcelable gets the class loader of the expected type so the nested object's
     * CREATOR can be found; a config that was null when written comes back as null.
     */
    public PreLaunchModel(Parcel in) {
        this.update_config = in.readParcelable(Update_config.class.getClassLoader());

        this.network_config = in.readParcelable(Network_config.class.getClassLoader());

        this.language_config = in.readParcelable(Language_config.class.getClassLoader());

        this.video_config = in.readParcelable(Video_config.class.getClassLoader());
    }

    public Update_config getUpdate_config() {
        return update_config;
    }

    public void setUpdate_config(Update_config update_config) {
        this.update_config = update_config;
    }

    public Network_config getNetwork_config() {
        return network_config;
    }

    public void setNetwork_config(Network_config network_config) {
        this.network_config = network_config;
    }

    public Language_config getLanguage_config() {
        return language_config;
    }

    public void setLanguage_config(Language_config language_config) {
        this.language_config = language_config;
    }

    public Video_config getVideo_config() {
        return video_config;
    }

    public void setVideo_config(Video_config video_config) {
        this.video_config = video_config;
    }

    @Override
    public String toString() {
        // Nested configs appear through their own toString. Of the four, only Network_config
        // overrides it, so the other three print the default Object form.
        return
                "PreLaunchModel {" +
                        "update_config = " + update_config +
                        ", network_config = " + network_config +
                        ", language_config = " + language_config +
                        ", video_config = " + video_config +
                        "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.update_config, flags);
        dest.writeParcelable(this.network_config, flags);
        dest.writeParcelable(this.language_config, flags);
        dest.writeParcelable(this.video_config, flags);
    }
}
