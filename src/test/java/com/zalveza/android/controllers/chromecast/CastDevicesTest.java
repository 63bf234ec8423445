/*
 * Robolectric tests of ChromeCastFactory's device dialog and remote control, covering a Cast
 * receiver and a Samsung TV that are both answered by the local test server. castTo opens the
 * search dialog, clicks the named device, checks that it is connected and launches the movie built
 * by movie(). Each test then reads state back from GoogleCastManager or SamsungCastManager, and
 * disconnect() tears the connection down afterwards. These singletons are shared across tests, and
 * the static round counter pushes the main-looper clock further ahead each time.
 */
package com.zalveza.android.controllers.chromecast;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.samsung.multiscreen.Service;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the cast dialog finds a Chromecast and a Samsung TV, connects, and plays the asset on it. */
@RunWith(RobolectricTestRunner.class)
public class CastDevicesTest extends StandInServerTest {
    /**
     * Base URL of the local server; the expected content ids below are built from it.
     */
    private static final String H = "http://localhost:" + StubServer.DEFAULT_PORT;
    /**
     * Static so that it keeps counting across the separate instance JUnit creates for each test.
     */
    private static int round;
    private final ChromeCastFactory factory = ChromeCastFactory.getInstance();

    public CastDevicesTest() {
        // 200 tries 25 ms apart with no clock step, so waitFor lasts about 5 s of real time; with
        // no flags, the class shares one server and call fails on a timeout.
        super(200, 0, 25, 0);
    }

    private static void idle(int seconds) {
        // Moves the main-looper clock forward by the given seconds and runs every task that falls
        // due in that span, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Connects to the device in the cast dialog and launches the movie on it. */
    private FragmentActivity castTo(String deviceName) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Round 1 idles 15 s, round 2 idles 30 s, and so on, so each test moves further ahead than
        // the previous one did.
        idle(15 * ++round); // the clock restarts with each test: pass the dialog's double-tap guard of the last one
        factory.createSearchTvDialog(activity);
        idle(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter devices = dialog.getListView().getAdapter();
        // Rows are maps with the display name under "name"; every row with a matching name is
        // clicked.
        for (int i = 0; i < devices.getCount(); i++)
            if (deviceName.equals(((Map) devices.getItem(i)).get("name"))) shadowOf(dialog).clickOnItem(i);
        idle(1);
        // Fails when the click has not produced a connected state within the one second just
        // idled.
        assertEquals(ChromeCastFactory.CONNECT_DEVICE, factory.getConnectionStatus());
        factory.setModelCast(movie()).launchVideoOnChromeCast();
        idle(1);
        return activity;
    }

    private ModelCast movie() {
        // Track id 3 is the one castsToAChromecast expects as the only active track once playback
        // starts.
        MediaTrack arabic = CastProvider.buildTrack(3, "text", "captions", "http://localhost/subtitles/s1.vtt", "Arabic", "ara");
        return new ModelCast().setVideoId("v-m1-eng").setVideoTitle("Desert Wind").setVideoUrl(H + "/media/v-m1-eng.m3u8")
                .setVideoType(VideoCategory.MOVIE).setStartPosition(42000).setSelectedAudio("eng").setSelectedSubtitle("ara")
                .setListSubtitleTracks(Collections.singletonList(arabic))
                .setListSubtitle(new java.util.ArrayList<>(Collections.singletonList(new ModelSubtitle().setLanguage("ara"))));
    }

    @After
    public void disconnect() {
        idle(11); // the Samsung manager repeats DeviceConnected 10 s after connecting
        factory.disconnectChromeCast();
        idle(1);
        factory.stopTimer();
        assertEquals(ChromeCastFactory.DISCONNECT_DEVICE, factory.getConnectionStatus());
    }

    @Test
    public void castsToAChromecast() {
        castTo("Living Room TV");

        RemoteMediaPlayer player = GoogleCastManager.getInstance().getRemoteMediaPlayer();
        assertEquals(H + "/media/v-m1-eng.m3u8", player.getMediaInfo().getContentId());
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, player.getMediaStatus().getPlayerState());
        // 43000 matches the 42000 ms start position plus the one second idled after the launch in
        // castTo.
        assertEquals(43000, player.getApproximateStreamPosition());
        assertArrayEquals(new long[]{3}, player.getMediaStatus().getActiveTrackIds());
    }

    @Test
    public void castsToASamsungTv() {
        FragmentActivity activity = castTo("Samsung TV");

        RemoteSamsungCastCallBack tv = SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast();
        assertEquals("playing", tv.getState());
        assertEquals("v-m1-eng//eng/ara", tv.getVideoId());
        assertEquals(42000, Double.parseDouble(tv.getPosition()), 100); // the TV reports again once it knows the stream's length

        // French picked on the remote; on the next title (Arabic chosen) the chooser is closed without a pick.
        factory.getModelCast().getListSubtitle().add(new ModelSubtitle().setLanguage("fra"));
        // Row 1 is French: the list holds Arabic at index 0 from movie() and French appended just
        // above.
        chooseSubtitle(activity, 1);
        assertEquals("fra", factory.getModelCast().getSelectedSubtitle());
        // A fresh ModelCast, whose subtitle list gets French again so the chooser again shows two
        // rows.
        ModelCast next = movie();
        next.getListSubtitle().add(new ModelSubtitle().setLanguage("fra"));
        factory.setModelCast(next).launchVideoOnChromeCast();
        idle(1);
        chooseSubtitle(activity, -1);
        // Pressing OK without tapping a row must leave the subtitle chosen at launch.
        assertEquals("ara", next.getSelectedSubtitle());
    }

    /** Opens the remote's subtitle chooser, taps the row at the position (none when below 0) and presses OK. */
    private void chooseSubtitle(FragmentActivity activity, int row) {
        factory.createChromeCastCastingDialog(activity);
        idle(1);
        // Right after the idle, the casting dialog is the latest dialog; its subtitle button opens
        // the MaterialDialog chooser that is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_btn_subtitle).performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = chooser.getRecyclerView();
        // The RecyclerView creates its rows only after measure and layout, so without this
        // findViewHolderForAdapterPosition would return null.
        layOut(rows);
        if (row >= 0) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_row).performClick();
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1);
    }

    @Test
    public void samsungSeekBarLandsAtItsShareOfTheStream() throws Exception {
        FragmentActivity activity = castTo("Samsung TV");
        final SamsungCastManager tv = SamsungCastManager.getInstance();
        waitFor(() -> "5400000".equals(tv.getCurrentStatusOfRemoteCast().getTotalTime())); // Desert Wind lasts 5400 s
        factory.createChromeCastCastingDialog(activity);
        Thread.sleep(2500); // the remote clock ticks each real second
        idle(1);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.player_seekBar);
        // Progress 40 stands for 40% of the stream, so the TV should land at 0.4 × 5,400,000 =
        // 2,160,000 ms, within 2 s.
        bar.setProgress(40);
        // setProgress from code does not call onStopTrackingTouch, which is where the seek is
        // sent, so the listener is called directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1);
        assertEquals(0.4 * 5400000, Double.parseDouble(tv.getCurrentStatusOfRemoteCast().getPosition()), 2000);
        Thread.sleep(500); // the clock's first tick after the TV's status
        idle(1);
        String[] shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.player_current_seek_textview)).getText().toString().split(":");
        // The label is hours:minutes:seconds, and its total must be within 2 s of 0.4 × 5400 =
        // 2160 s, shown as 36 minutes.
        assertEquals(0.4 * 5400, Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]), 2);
    }

    @Test
    public void aLostSamsungTvTakesOnlyItsOwnRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        idle(15 * ++round);
        factory.createSearchTvDialog(activity);
        idle(1);
        ListAdapter rows = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter();
        // A second service with the same display name but its own id, tv-2, which must appear and
        // disappear without touching the first TV's row.
        Service twin = new Service("tv-2", "Samsung TV", "Samsung SmartTV", android.net.Uri.parse("http://localhost:8001/api/v2/"));
        factory.iCallBack.onCallBack(SamsungCastManager.getInstance(), twin, "DeviceFounded");
        factory.iCallBack.onCallBack(SamsungCastManager.getInstance(), twin, "DeviceLost");

        List<Object> samsungRows = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++)
            if ("Samsung TV".equals(((Map) rows.getItem(i)).get("name"))) samsungRows.add(((Map) rows.getItem(i)).get("deviceId"));
        // Only the first TV's row remains, identified by deviceId, so the removal matched the lost
        // service by id and not by the shared name.
        assertEquals(Collections.singletonList("stand-in-samsung-tv"), samsungRows);
    }

    @Test
    public void chromecastRemoteHearsItsSeeksAndARebuiltRemoteOpensNoMiniPlayer() {
        FragmentActivity activity = castTo("Living Room TV");
        final List<Object> heard = new ArrayList<>();
        GoogleCastManager cast = GoogleCastManager.getInstance();
        // Wraps the factory's callback to record every action while still forwarding it, so the
        // dialog keeps reacting as before.
        cast.setCallback((ref, data, action) -> {
            heard.add(action);
            factory.iCallBack.onCallBack(ref, data, action);
        });
        try {
            cast.fastForwardVideo();
            idle(1);
            cast.rewindBackwardVideo();
            idle(1);
        } finally {
            // Restored in finally so that a failed step does not leave the recording callback on
            // the shared singleton for later tests.
            cast.setCallback(factory.iCallBack);
        }
        assertTrue(heard.contains("EventFastFarward"));
        assertTrue(heard.contains("EventRewindBackward"));

        factory.createChromeCastCastingDialog(activity); // as a launch event does while the remote shows
        idle(1);
        // No popup window means that rebuilding the remote dialog while casting did not also open
        // the mini player.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
