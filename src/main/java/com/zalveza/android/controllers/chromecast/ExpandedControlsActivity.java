/*
 * Shows and controls what a connected Chromecast is playing. onCreate takes the current cast
 * session. Without one, the activity finishes before any view is looked up. Otherwise it registers
 * a listener on the session's RemoteMediaClient, and status and metadata changes from that client
 * call showStatus. showStatus redraws the title, the player state with its position and the
 * play/pause button. The stop button ends the session and closes the screen. onDestroy removes the
 * listener again.
 */
package com.zalveza.android.controllers.chromecast;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zalveza.android.R;

/**
 * The cast framework's expanded controller: what the Chromecast plays, its state and position, play/pause and stop
 * casting. It closes when no cast session is connected.
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    /**
     * These fields are only set when onCreate finds a session, so showStatus and the click
     * handlers can rely on them.
     */
    private CastContext castContext;
    private RemoteMediaClient remoteMediaClient;
    private TextView tvTitle, tvState;
    private Button btnPlayPause;

    /**
     * Only status and metadata changes affect the screen; queue, preload, request and ad-break
     * events are ignored.
     */
    private final RemoteMediaClient.Listener listener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            showStatus();
        }

        @Override
        public void onMetadataUpdated() {
            showStatus();
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_controls);
        CastSession session = null;
        // getSharedInstance throws IllegalStateException when the cast framework cannot be set up;
        // the catch leaves session null, so the activity finishes below.
        try {
            castContext = CastContext.getSharedInstance(this);
            session = castContext.getSessionManager().getCurrentCastSession();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Returning here before the views are found keeps showStatus from ever running with null
        // fields.
        if (session == null || session.getRemoteMediaClient() == null) {
            finish();
            return;
        }
        remoteMediaClient = session.getRemoteMediaClient();
        // Paired with removeListener in onDestroy, so the client does not keep calling into a
        // destroyed activity.
        remoteMediaClient.addListener(listener);

        tvTitle = (TextView) findViewById(R.id.expanded_title);
        tvState = (TextView) findViewById(R.id.expanded_state);
        btnPlayPause = (Button) findViewById(R.id.expanded_play_pause);
        ((TextView) findViewById(R.id.expanded_device)).setText(getString(R.string.cast_casting_to, session.getCastDevice().getFriendlyName()));

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles on the receiver's current state rather than on its own label.
                if (remoteMediaClient.isPlaying()) remoteMediaClient.pause();
                else remoteMediaClient.play();
            }
        });
        findViewById(R.id.expanded_stop_casting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also stops playback on the receiver, not just the local session.
                castContext.getSessionManager().endCurrentSession(true);
                finish();
            }
        });
        showStatus();
    }

    private void showStatus() {
        MediaInfo info = remoteMediaClient.getMediaInfo();
        MediaMetadata metadata = info != null ? info.getMetadata() : null;
        tvTitle.setText(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : "");
        MediaStatus status = remoteMediaClient.getMediaStatus();
        // Missing status is shown as idle, like any state other than playing, paused or buffering.
        int state = status != null ? status.getPlayerState() : MediaStatus.PLAYER_STATE_IDLE;
        int stateText = state == MediaStatus.PLAYER_STATE_PLAYING ? R.string.cast_state_playing
                : state == MediaStatus.PLAYER_STATE_PAUSED ? R.string.cast_state_paused
                : state == MediaStatus.PLAYER_STATE_BUFFERING ? R.string.cast_state_loading
                : R.string.cast_state_idle;
        // Milliseconds to whole seconds: 3725000 ms gives 3725 s, formatted as " 1:02:05".
        long seconds = remoteMediaClient.getApproximateStreamPosition() / 1000;
        tvState.setText(getString(stateText) + String.format(" %d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        btnPlayPause.setText(state == MediaStatus.PLAYER_STATE_PLAYING ? R.string.cast_pause : R.string.cast_play);
        // Play/pause is only enabled while the receiver reports loaded media.
        btnPlayPause.setEnabled(info != null);
    }

    @Override
    protected void onDestroy() {
        // remoteMediaClient stays null when onCreate finished early, and then there is no listener
        // to remove.
        if (remoteMediaClient != null) remoteMediaClient.removeListener(listener);
        super.onDestroy();
    }
}
