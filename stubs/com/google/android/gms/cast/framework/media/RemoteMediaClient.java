// Stand-in for the Google Cast framework's RemoteMediaClient (not served here): media control of the stand-in receiver
// of a CastSession; listeners hear each change of the receiver's status on the main thread.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.StandInReceiver;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private final StandInReceiver receiver;
    private final List<Listener> listeners = new ArrayList<>();
    private MediaInfo lastInfo;

    public RemoteMediaClient(StandInReceiver receiver) {
        this.receiver = receiver;
        receiver.addListener(new Runnable() {
            @Override
            public void run() {
                // Only onStatusUpdated and onMetadataUpdated are ever fired here; the queue,
                // preload and ad-break callbacks that the real client sends are never called.
                for (Listener l : new ArrayList<>(listeners)) {
                    l.onStatusUpdated();
                    if (RemoteMediaClient.this.receiver.getMediaInfo() != lastInfo) l.onMetadataUpdated();
                }
                lastInfo = RemoteMediaClient.this.receiver.getMediaInfo();
            }
        });
    }

    public void addListener(Listener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeListener(Listener l) { listeners.remove(l); }

    private PendingResult<MediaChannelResult> request(boolean ok) {
        final Status status = new Status(ok ? Status.SUCCESS : Status.INVALID_REQUEST);
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() { return status; }
        });
    }

    private void sending() {
        for (Listener l : new ArrayList<>(listeners)) l.onSendingRemoteMediaRequest();
    }

    public PendingResult<MediaChannelResult> load(MediaInfo info, boolean autoplay, long position) {
        sending();
        return request(receiver.load(info, autoplay, position));
    }

    public PendingResult<MediaChannelResult> play() { sending(); return request(receiver.play()); }

    public PendingResult<MediaChannelResult> pause() { sending(); return request(receiver.pause()); }

    public PendingResult<MediaChannelResult> seek(long position) { sending(); return request(receiver.seek(position)); }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) { sending(); return request(receiver.setActiveTracks(trackIds)); }

    public MediaStatus getMediaStatus() { return receiver.getStatus(); }

    public MediaInfo getMediaInfo() { return receiver.getMediaInfo(); }

    public long getApproximateStreamPosition() { return receiver.getPosition(); }

    public boolean isPlaying() {
        MediaStatus s = receiver.getStatus();
        return s != null && s.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }
}
