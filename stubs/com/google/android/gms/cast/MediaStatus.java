// Stand-in for the Google Cast SDK's MediaStatus (not served here): a snapshot of a cast receiver's player.
package com.google.android.gms.cast;

public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    /**
     * The SDK also has interrupted and error idle reasons, which this stub never reports.
     */
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;

    private final int playerState, idleReason;
    private final long streamPosition;
    private final long[] activeTrackIds;
    private final MediaInfo mediaInfo;

    MediaStatus(int playerState, int idleReason, long streamPosition, long[] activeTrackIds, MediaInfo mediaInfo) {
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
        this.activeTrackIds = activeTrackIds;
        this.mediaInfo = mediaInfo;
    }

    public int getPlayerState() { return playerState; }

    public int getIdleReason() { return idleReason; }

    public long getStreamPosition() { return streamPosition; }

    public long[] getActiveTrackIds() { return activeTrackIds; }

    public MediaInfo getMediaInfo() { return mediaInfo; }
}
