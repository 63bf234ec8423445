// Stand-in for the Google Cast SDK's MediaInfo (not served here): what a cast receiver is asked to play.
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.List;

public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final long UNKNOWN_DURATION = -1;

    private final String contentId;
    private int streamType;
    private String contentType;
    private MediaMetadata metadata;
    private JSONObject customData;
    private List<MediaTrack> mediaTracks;
    long streamDuration = UNKNOWN_DURATION;

    private MediaInfo(String contentId) { this.contentId = contentId; }

    public String getContentId() { return contentId; }

    public int getStreamType() { return streamType; }

    public String getContentType() { return contentType; }

    public MediaMetadata getMetadata() { return metadata; }

    public JSONObject getCustomData() { return customData; }

    public List<MediaTrack> getMediaTracks() { return mediaTracks; }

    /** The length in ms, known once the receiver has read the stream; -1 before. */
    public long getStreamDuration() { return streamDuration; }

    /**
     * This builder has no setStreamDuration, unlike the SDK's; the length is set only by
     * StandInReceiver once it reads an HLS playlist.
     */
    public static final class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            if (contentId == null || contentId.isEmpty()) throw new IllegalArgumentException("content ID cannot be empty");
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int t) { info.streamType = t; return this; }

        public Builder setContentType(String t) { info.contentType = t; return this; }

        public Builder setMetadata(MediaMetadata m) { info.metadata = m; return this; }

        public Builder setCustomData(JSONObject d) { info.customData = d; return this; }

        public Builder setMediaTracks(List<MediaTrack> t) { info.mediaTracks = t; return this; }

        public MediaInfo build() { return info; }
    }
}
