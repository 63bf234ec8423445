// Stand-in for a Google Cast receiver device (a Chromecast running the app's receiver application): a plain in-process
// object that MediaRouter discovery finds, that Cast/GoogleApiClient and CastSession connect to, and that keeps the
// loaded MediaInfo, play state, position and active tracks. It reads an HLS playlist's length over HTTP when it can.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class StandInReceiver {
    private static final List<StandInReceiver> PRESENT = new ArrayList<>();

    static {
        // Exactly one receiver is ever present; discovery can find no others.
        PRESENT.add(new StandInReceiver("stand-in-chromecast", "Living Room TV", "Chromecast"));
    }

    /** Receivers currently on the network. */
    public static synchronized List<StandInReceiver> present() { return new ArrayList<>(PRESENT); }

    public static synchronized StandInReceiver byId(String id) {
        for (StandInReceiver r : PRESENT) if (r.device.getDeviceId().equals(id)) return r;
        return null;
    }

    private final CastDevice device;
    private final List<Runnable> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String applicationId;
    private MediaInfo media;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE, idleReason = MediaStatus.IDLE_REASON_NONE;
    private long basePosition, startedAt;
    private long[] activeTrackIds = new long[0];

    public StandInReceiver(String id, String name, String model) { device = new CastDevice(id, name, model); }

    public CastDevice getDevice() { return device; }

    public String getApplicationId() { return applicationId; }

    /** The receiver application's own status text while it runs. */
    public String getApplicationStatus() { return applicationId == null ? null : "Ready To Cast"; }

    public void addListener(Runnable l) { listeners.add(l); }

    public void removeListener(Runnable l) { listeners.remove(l); }

    private void changed() {
        for (final Runnable l : new ArrayList<>(listeners)) main.post(l);
    }

    public void launch(String appId) { applicationId = appId; changed(); }

    public void stopApplication() {
        applicationId = null;
        media = null;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        changed();
    }

    /**
     * Any media is accepted while an application runs: nothing is fetched to check it, so a bad
     * URL never ends in an error as on a real receiver; only the length is read, in the
     * background.
     */
    public boolean load(MediaInfo info, boolean autoplay, long position) {
        if (applicationId == null || info == null) return false;
        media = info;
        activeTrackIds = new long[0];
        basePosition = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        readLength(info);
        changed();
        return true;
    }

    public long getPosition() {
        long p = basePosition + (playerState == MediaStatus.PLAYER_STATE_PLAYING ? SystemClock.uptimeMillis() - startedAt : 0);
        return media != null && media.streamDuration > 0 ? Math.min(p, media.streamDuration) : p;
    }

    private boolean control(int state, long position) {
        if (media == null) return false;
        basePosition = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
        playerState = state;
        scheduleEnd();
        changed();
        return true;
    }

    public boolean play() { return control(MediaStatus.PLAYER_STATE_PLAYING, getPosition()); }

    public boolean pause() { return control(MediaStatus.PLAYER_STATE_PAUSED, getPosition()); }

    public boolean seek(long position) { return control(playerState, position); }

    public boolean stopMedia() {
        if (media == null) return false;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        changed();
        return true;
    }

    public boolean setActiveTracks(long[] ids) {
        if (media == null) return false;
        for (long id : ids) {
            boolean found = false;
            if (media.getMediaTracks() != null) for (MediaTrack t : media.getMediaTracks()) found |= t.getId() == id;
            if (!found) return false;
        }
        activeTrackIds = ids.clone();
        changed();
        return true;
    }

    public MediaInfo getMediaInfo() { return media; }

    public MediaStatus getStatus() {
        return media == null && playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_NONE ? null
                : new MediaStatus(playerState, idleReason, getPosition(), activeTrackIds, media);
    }

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (media != null && playerState == MediaStatus.PLAYER_STATE_PLAYING && media.streamDuration > 0 && getPosition() >= media.streamDuration) {
                basePosition = media.streamDuration;
                playerState = MediaStatus.PLAYER_STATE_IDLE;
                idleReason = MediaStatus.IDLE_REASON_FINISHED;
                changed();
            }
        }
    };

    private void scheduleEnd() {
        main.removeCallbacks(end);
        if (media != null && media.streamDuration > 0 && playerState == MediaStatus.PLAYER_STATE_PLAYING)
            main.postDelayed(end, Math.max(0, media.streamDuration - getPosition()));
    }

    /** Reads the stream's length from its HLS playlist, off the main thread; it stays unknown when it cannot be read. */
    private void readLength(final MediaInfo info) {
        if (!info.getContentId().startsWith("http")) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long ms = playlistLength(info.getContentId());
                if (ms > 0) main.post(new Runnable() {
                    @Override
                    public void run() {
                        info.streamDuration = ms;
                        if (info == media) { scheduleEnd(); changed(); }
                    }
                });
            }
        }).start();
    }

    /**
     * The length in ms of an HLS stream (sum of #EXTINF, following the first variant of a master playlist), or 0 when it
     * cannot be read. Blocks: call it off the main thread. The stand-in Samsung TV reads its streams the same way.
     */
    public static long playlistLength(String url) {
        try {
            for (int hop = 0; hop < 2; hop++) {
                double seconds = 0;
                String variant = null;
                BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                    else if (variant == null && !line.isEmpty() && !line.startsWith("#")) variant = line;
                }
                in.close();
                if (seconds > 0) return (long) (seconds * 1000);
                if (variant == null) return 0;
                url = new URL(new URL(url), variant).toString();
            }
        } catch (Exception e) {
            // the stream cannot be read
        }
        return 0;
    }
}
