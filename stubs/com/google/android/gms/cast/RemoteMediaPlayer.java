// Stand-in for the Google Cast SDK's legacy RemoteMediaPlayer (not served here): media control of the stand-in
// receiver over a connected GoogleApiClient; status messages arrive through Cast.CastApi.setMessageReceivedCallbacks.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    public static final int RESUME_STATE_UNCHANGED = 0;
    static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnPreloadStatusUpdatedListener {
        void onPreloadStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private OnStatusUpdatedListener statusListener;
    private StandInReceiver receiver;
    private MediaStatus status;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener l) { statusListener = l; }

    public void setOnPreloadStatusUpdatedListener(OnPreloadStatusUpdatedListener l) {
        // the stand-in receiver preloads nothing
    }

    public String getNamespace() { return NAMESPACE; }

    void attach(StandInReceiver r) { receiver = r; }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        if (receiver == null || !NAMESPACE.equals(namespace)) return;
        status = receiver.getStatus();
        if (statusListener != null) statusListener.onStatusUpdated();
    }

    public MediaStatus getMediaStatus() { return status; }

    /**
     * Read live from the receiver, not from the last status as the SDK does, so it can differ from
     * getMediaStatus().getMediaInfo() until the next status message.
     */
    public MediaInfo getMediaInfo() { return receiver == null ? null : receiver.getMediaInfo(); }

    public long getApproximateStreamPosition() { return receiver == null ? 0 : receiver.getPosition(); }

    public long getStreamDuration() {
        MediaInfo m = getMediaInfo();
        return m == null ? 0 : m.getStreamDuration();
    }

    private PendingResult<MediaChannelResult> result(final boolean ok) {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() { return new Status(ok ? Status.SUCCESS : Status.INVALID_REQUEST); }
        });
    }

    private StandInReceiver on(GoogleApiClient client) {
        StandInReceiver r = Cast.CastApi.receiver(client);
        if (r != null) receiver = r;
        return r;
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        StandInReceiver r = on(client);
        if (r != null) onMessageReceived(r.getDevice(), NAMESPACE, "MEDIA_STATUS");
        return result(r != null);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay, long position) {
        StandInReceiver r = on(client);
        return result(r != null && r.load(info, autoplay, position));
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay) {
        return load(client, info, autoplay, 0);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        StandInReceiver r = on(client);
        return result(r != null && r.play());
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        StandInReceiver r = on(client);
        return result(r != null && r.pause());
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        StandInReceiver r = on(client);
        return result(r != null && r.stopMedia());
    }

    /**
     * resumeState is ignored: a seek keeps the current play state, where the SDK's play and pause
     * resume states would change it.
     */
    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position, int resumeState) {
        StandInReceiver r = on(client);
        return result(r != null && r.seek(position));
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(GoogleApiClient client, long[] trackIds) {
        StandInReceiver r = on(client);
        return result(r != null && r.setActiveTracks(trackIds));
    }
}
