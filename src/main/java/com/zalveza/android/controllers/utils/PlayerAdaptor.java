package com.zalveza.android.controllers.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaDrm;

import com.google.android.exoplayer2.C;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.views.activities.ActivityExoPlayer;
import com.zalveza.android.views.activities.ActivityPlayer;

/**
 * The one way into playback: hands the asset under the "PlayerAsset" extra to the player that fits
 * it. Downloaded files play in ActivityPlayer (it alone serves them decrypted); online streams play
 * in the DRM player ActivityExoPlayer where the device can play Widevine, else in ActivityPlayer.
 */
public class PlayerAdaptor {

    private static final PlayerAdaptor sInstance = new PlayerAdaptor();

    private Activity mActivity;
    private PlayerAsset mPlayerAsset;
    private CreateSessionResponse mSessionInfo;

    public static PlayerAdaptor getInstance() {
        return sInstance;
    }

    public PlayerAdaptor setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public PlayerAdaptor setPlayerAsset(PlayerAsset playerAsset) {
        mPlayerAsset = playerAsset;
        return this;
    }

    public PlayerAdaptor setSessionInfo(CreateSessionResponse sessionInfo) {
        mSessionInfo = sessionInfo;
        return this;
    }

    public void startPlayer() {
        Activity activity = mActivity;
        PlayerAsset playerAsset = mPlayerAsset;
        if (mSessionInfo != null && playerAsset != null) {
            playerAsset.setDrmInfo(mSessionInfo);
        }
        // the singleton must not carry one start's state into the next
        mActivity = null;
        mPlayerAsset = null;
        mSessionInfo = null;
        if (activity == null || playerAsset == null) {
            return;
        }
        boolean drmPlayer = playerAsset.getVideoStream() == VideoStream.ONLINE && isWidevineSupported();
        activity.startActivity(new Intent(activity, drmPlayer ? ActivityExoPlayer.class : ActivityPlayer.class)
                .putExtra("PlayerAsset", playerAsset));
    }

    private static boolean isWidevineSupported() {
        try {
            return MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID);
        } catch (Throwable t) {
            return false;
        }
    }
}
