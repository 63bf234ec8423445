/*
 * Holds what a client needs to play one video, filled by Jackson from JSON keys such as asset_id
 * and url, and carries it between Android components as a Parcelable. Enum fields travel as their
 * ordinal, with -1 for null, and the boolean travels as one byte. The parcel constructor reads the
 * seven values in exactly the order writeToParcel writes them. The nested Encoding enum maps
 * between lowercase JSON strings and its constants in both directions.
 */
package com.zalveza.android.api.models.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.zalveza.android.api.models.ModelError;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayVideo extends ModelError {
    private static final byte PARCELABLE_TRUE = 1;
    private static final byte PARCELABLE_FALSE = 0;
    /**
     * Video's asset id
     */
    @JsonProperty("asset_id")
    public String id;

    /**
     * Video duration.
     */
    @JsonProperty("duration")
    public int duration;

    /**
     * The streaming encoding of the video.
     */
    @JsonProperty("encoding")
    public Encoding encoding;

    /**
     * The video spoken language.
     */
    @JsonProperty("language")
    public String language;

    /**
     * Media type.
     */
    @JsonProperty("type")
    public Video.Type type;

    /**
     * Flag showing if video can be streamed as Airplay.
     */
    @JsonProperty("airplay_allowed")
    public boolean airplayAllowed;

    /**
     * The url which used by the client to stream the video
     */
    @JsonProperty("url")
    public String url;

    public PlayVideo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.duration);
        // Ordinals tie the parcel to the enum's declaration order: WIDEVINE is written as 1 and a
        // missing encoding as -1. Reordering the constants changes what a written number means.
        dest.writeInt(this.encoding == null ? -1 : this.encoding.ordinal());
        dest.writeString(this.language);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.airplayAllowed ? PARCELABLE_TRUE : PARCELABLE_FALSE);
        dest.writeString(this.url);
    }

    protected PlayVideo(Parcel in) {
        this.id = in.readString();
        this.duration = in.readInt();
        int tmpEncoding = in.readInt();
        // The -1 check must come first, since -1 is not a valid index into values().
        this.encoding = tmpEncoding == -1 ? null : Encoding.values()[tmpEncoding];
        this.language = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Video.Type.values()[tmpType];
        this.airplayAllowed = in.readByte() != 0;
        this.url = in.readString();
    }

    public static final Parcelable.Creator<PlayVideo> CREATOR = new Parcelable.Creator<PlayVideo>() {
        @Override
        public PlayVideo createFromParcel(Parcel source) {
            return new PlayVideo(source);
        }

        @Override
        public PlayVideo[] newArray(int size) {
            return new PlayVideo[size];
        }
    };

    public enum Encoding {
        HLS,WIDEVINE;

        /**
         * Lookup table keyed by the lowercase JSON string, used by both forValue and toValue.
         */
        private static Map<String, Encoding> namesMap = new HashMap<String, Encoding>(3);

        static {
            namesMap.put("hls", HLS);
            namesMap.put("widevine", WIDEVINE);
        }

        @JsonCreator
        public static Encoding forValue(String value) {
            return namesMap.get(value.toLowerCase());
        }

        @JsonValue
        public String toValue() {
            for (Map.Entry<String, Encoding> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }

            return null;
        }
    }
}
