/*
 * Maps the session-creation JSON onto Java names through @JsonProperty and carries the result
 * between components as a Parcelable. Unknown JSON keys are skipped. The parcel writes and reads
 * its five fields in one matching order.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * DRM playback session: its id, the stream and licence URLs and the heartbeat interval in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateSessionResponse implements Parcelable {

    @JsonProperty("session_id")
    private String sessionId;
    @JsonProperty("playback_url")
    private String playbackUrl;
    @JsonProperty("license_urls")
    private LicenseUrls licenseUrls;
    @JsonProperty("auth_xml")
    private String authXml;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle a null or non-numeric
     * value.
     */
    @JsonProperty("heartbeat_interval")
    private String heartbeat_interval;

    public CreateSessionResponse() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public LicenseUrls getLicenseUrls() {
        return licenseUrls;
    }

    public String getAuthXml() {
        return authXml;
    }

    public String getHeartbeat_interval() {
        return heartbeat_interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.playbackUrl);
        // The nested LicenseUrls is written as a Parcelable, so reading it needs LicenseUrls'
        // class loader, as the Parcel constructor passes.
        dest.writeParcelable(this.licenseUrls, flags);
        dest.writeString(this.authXml);
        dest.writeString(this.heartbeat_interval);
    }

    protected CreateSessionResponse(Parcel in) {
        this.sessionId = in.readString();
        this.playbackUrl = in.readString();
        this.licenseUrls = in.readParcelable(LicenseUrls.class.getClassLoader());
        this.authXml = in.readString();
        this.heartbeat_interval = in.readString();
    }

    public static final Parcelable.Creator<CreateSessionResponse> CREATOR = new Parcelable.Creator<CreateSessionResponse>() {
        @Override
        public CreateSessionResponse createFromParcel(Parcel source) {
            return new CreateSessionResponse(source);
        }

        @Override
        public CreateSessionResponse[] newArray(int size) {
            return new CreateSessionResponse[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the id, the playback URL and the interval; licenseUrls and authXml are left
        // out.
        return "CreateSessionResponse{" +
                "sessionId='" + sessionId + '\'' +
                ", playbackUrl='" + playbackUrl + '\'' +
                ", heartbeat_interval='" + heartbeat_interval + '\'' +
                '}';
    }
}
