/*
 * Polls an ExoPlayer every 500 ms on its own thread until the remaining content time is five
 * minutes or less. It then calls showNextEpisodeView once and exits. A volatile flag ends polling,
 * set either by the loop or by stopNextEpisodeCheckerThread.
 */
package com.zalveza.android.utilities.nextEpisode;

import com.google.android.exoplayer2.ExoPlayer;
import com.zalveza.android.controllers.utils.ZalvezaUtils;

public class NextEpisodeChecker extends Thread {
    private NextEpisodeCallback callback;
    private ExoPlayer player;
    private volatile boolean shouldStartNextEpisode;

    public NextEpisodeChecker(ExoPlayer player, NextEpisodeCallback callback) {
        this.callback = callback;
        this.player = player;
        this.shouldStartNextEpisode = false;
    }

    @Override
    public void run() {
        super.run();

        // Duration is read once and remaining time is measured against it; a 50-minute video fires
        // at position 45:00.
        long totalDuration = player.getDuration();
        long durationToCompare = 5 * 60 * 1000;
        while (!shouldStartNextEpisode) {
            long currPos = player.getContentPosition();
            if (totalDuration - currPos <= durationToCompare) {
                ZalvezaUtils.showLogs("PLaynextepisode");
                ZalvezaUtils.showLogs("current position:" + currPos);

                callback.showNextEpisodeView();
                shouldStartNextEpisode = true;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopNextEpisodeCheckerThread() {
        // The flag is checked only at the loop top, so stopping can lag by up to one 500 ms sleep.
        this.shouldStartNextEpisode = true;
    }
}
