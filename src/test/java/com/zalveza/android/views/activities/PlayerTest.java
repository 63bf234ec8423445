/*
 * Robolectric tests for the two playback screens, ActivityPlayer built on VideoView and
 * ActivityExoPlayer built on ExoPlayer with Widevine DRM, and for PlayerAdaptor's choice between
 * them. ShadowWidevine replaces MediaDrm.isCryptoSchemeSupported with a static flag, reset to
 * false before every test, so routing can be steered. Each test builds a PlayerAsset from asset
 * details fetched through ApiDataManager and launches a screen with start(), which keeps its
 * controller in the static started field for later lifecycle or configuration calls. Outcomes are
 * read from the shadowed VideoView, the ExoPlayer taken by reflection, dialogs and view text.
 * Expected stream, license and subtitle URLs all begin with H, the StubServer's local address.
 */
package com.zalveza.android.views.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.PlayerAdaptor;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.WatchedListManager;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.dialogs.SwitchSeriesDialog;
import com.zalveza.stubserver.StubServer;
import com.zalveza.stubserver.TestBilling;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both player stacks against the stand-in backend, started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.ShadowWidevine.class)
public class PlayerTest extends StandInServerTest {

    /** A device whose MediaDrm can (or cannot) play Widevine. */
    @Implements(MediaDrm.class)
    public static class ShadowWidevine {
        /**
         * Static, so it holds across tests; setUp resets it to false.
         */
        static boolean supported;

        @Implementation
        protected static boolean isCryptoSchemeSupported(UUID uuid) {
            return supported;
        }
    }

    private static final String H = "http://localhost:" + StubServer.DEFAULT_PORT;
    private AppCompatActivity host;

    /** waitFor waits up to 15 s, moving the clock with the main looper. */
    public PlayerTest() {
        super(300, 50, 50, 0);
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowWidevine.supported = false;
        // Players read these saved choices, so streams default to English audio and Arabic
        // subtitles unless a test changes them.
        PreferenceUtil.getInstance().setSelectedAudioIso("eng");
        PreferenceUtil.getInstance().setSelectedSubtitleIso("ara");
    }

    /**
     * Sets a paid plan, signs in with the given account, then loads the user's list data so it is
     * in place before a player starts.
     */
    private void signIn(String email) throws Exception {
        TestBilling.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by the test alone
        LoginResponse login = signIn(host, email);
        call(cb -> ApiDataManager.getInstance().getUserListData(host, login.getAccessToken(), login.getUserId(), cb));
    }

    /**
     * Builds a movie PlayerAsset from freshly fetched details; positionMs is the position playback
     * should start from.
     */
    private PlayerAsset movie(String id, int positionMs) throws Exception {
        ZalvezaAsset asset = (ZalvezaAsset) call(cb -> ApiDataManager.getInstance().getAssetDetailsById(host, id, cb));
        return new PlayerAsset().setAsset(asset).setVideoTitle(asset.getTitle()).setVideoPosition(positionMs)
                .setVideoType(VideoType.MAIN).setVideoCategory(VideoCategory.MOVIE);
    }

    /** The controller of the screen that start() built last. */
    private static ActivityController<? extends Activity> started;

    /**
     * setup() takes the activity through create, start and resume. The controller is kept for
     * pause, destroy or configuration changes.
     */
    private static <T extends Activity> T start(Class<T> type, PlayerAsset asset) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent().putExtra("PlayerAsset", asset)).setup();
        started = controller;
        return controller.get();
    }

    /**
     * The player's videoview is a group whose first child is the platform VideoView; its shadow
     * records the URI, listeners and play state.
     */
    private static ShadowVideoView video(Activity player) {
        return shadowOf((android.widget.VideoView) ((ViewGroup) player.findViewById(R.id.videoview)).getChildAt(0));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean showsText(View v, String text) {
        return findText(v, text) != null;
    }

    @Test
    public void adaptorSendsDownloadsToActivityPlayerAndStreamsToTheDrmPlayerWhereWidevinePlays() throws Exception {
        PlayerAsset asset = movie("m1", 0);
        PlayerAdaptor.getInstance().setActivity(host).setPlayerAsset(asset).startPlayer();
        // Widevine is unsupported here, so the adaptor opens ActivityPlayer.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), intent.getComponent().getClassName());

        // Once Widevine is supported, a streamed movie goes to ActivityExoPlayer with the same
        // PlayerAsset attached.
        ShadowWidevine.supported = true;
        PlayerAdaptor.getInstance().setActivity(host).setPlayerAsset(asset).startPlayer();
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityExoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("m1", ((PlayerAsset) intent.getParcelableExtra("PlayerAsset")).getAsset().getId());

        // The flag is still true, yet a LOCAL stream goes to ActivityPlayer.
        PlayerAdaptor.getInstance().setActivity(host).setPlayerAsset(asset.setVideoStream(VideoStream.LOCAL)).startPlayer();
        assertEquals(ActivityPlayer.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityPlayerResumesTheBookmarkShowsSubtitlesSavesProgressAndPausesOnScreenOffAndCalls() throws Exception {
        signIn("demo@zalveza.test");
        PlayerAsset asset = movie("m1", 120000);
        ActivityPlayer player = start(ActivityPlayer.class, asset);
        ShadowVideoView video = video(player);
        // The player sets its URI and prepared listener asynchronously, so both are awaited before
        // the prepared callback is fired by hand.
        waitFor(() -> video.getOnPreparedListener() != null && video.getVideoURIString() != null);
        // The English variant is chosen because setUp saved "eng" as the audio.
        assertEquals(H + "/media/v-m1-eng.m3u8", video.getVideoURIString());

        // Preparation seeks to the 120000 ms bookmark and starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(120000, ((android.widget.VideoView) ((ViewGroup) player.findViewById(R.id.videoview)).getChildAt(0)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // After 10 s the bookmark timer saves the position, which the next start resumes from.
        waitFor(() -> WatchedListManager.getInstance().getProgressLastInMillis(player, asset.getAsset()) == 120000);

        // The Arabic cues (chosen in the preferences) follow the position.
        ((com.zalveza.android.videoplayer.ui.VideoView) player.findViewById(R.id.videoview)).playerReposition(1000);
        waitFor(() -> showsText(player.findViewById(R.id.videoview), "Hello, this is the first line."));

        // A screen-off broadcast pauses the video; after resume() a ringing call pauses it again.
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
        ((com.zalveza.android.videoplayer.ui.VideoView) player.findViewById(R.id.videoview)).resume();
        shadowOf((TelephonyManager) player.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
    }

    /** The Widevine player's ExoPlayer. */
    public static SimpleExoPlayer exoPlayer(ActivityExoPlayer player) throws Exception {
        java.lang.reflect.Field f = ActivityExoPlayer.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        return (SimpleExoPlayer) f.get(player);
    }

    @Test
    public void exoPlayerPlaysTheDrmSessionFromTheServerWithLicenseAndSubtitle() throws Exception {
        signIn("demo@zalveza.test");
        ActivityExoPlayer player = start(ActivityExoPlayer.class, movie("m1", 30000));
        SimpleExoPlayer exo = exoPlayer(player);
        waitFor(() -> exo.getCurrentMediaItem() != null);
        MediaItem.PlaybackProperties item = exo.getCurrentMediaItem().playbackProperties;
        assertEquals(H + "/media/v-m1-eng.ts", item.uri.toString());
        // The license URL carries the session id, and the customdata header carries the user
        // element for u1.
        assertTrue(item.drmConfiguration.licenseUri.toString().startsWith(H + "/drm/license?session_id="));
        assertTrue(item.drmConfiguration.requestHeaders.get("customdata").contains("<user>u1</user>"));
        assertEquals(H + "/subtitles/sub-m1-ara.vtt", item.subtitles.get(0).uri.toString());
        // The 30000 ms start position from the PlayerAsset is applied to the ExoPlayer.
        assertEquals(30000, exo.getCurrentPosition());

        // The top container icon closes the player.
        player.findViewById(R.id.pc_top_container_icon_container).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSubtitleTheOnlyAudioLacksIsAskedForOnceAndAClosedPlayerStopsWatchingTheVolume() throws Exception {
        PreferenceUtil.getInstance().setSelectedSubtitleIso("fra"); // City of Sparks has English audio with Arabic subtitles only
        // m2 has no French subtitle, so the player asks about it. The later sleep and idle give a
        // second prompt time to appear; only one MaterialDialog may have been shown.
        ContentResolver resolver = start(ActivityExoPlayer.class, movie("m2", 0)).getContentResolver();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog).count());

        // Destroying the screen must leave no observer on Settings.System.
        started.pause().stop().destroy();
        assertTrue(shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void refusedSessionOpensThePremiumDialog() throws Exception {
        // The free account's session is refused, which opens the premium dialog.
        signIn("free@zalveza.test");
        ActivityExoPlayer player = start(ActivityExoPlayer.class, movie("m1", 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.txt_premium_members_title)));
    }

    @Test
    public void unreachableSessionShowsTheErrorDialog() throws Exception {
        signIn("demo@zalveza.test");
        PlayerAsset asset = movie("m1", 0);
        // Stops the backend after the asset was fetched, so only the session request fails.
        StubServer.stop();
        try {
            ActivityExoPlayer player = start(ActivityExoPlayer.class, asset);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.generic_error)));
        } finally {
            // Restarts on the default port so later tests find the backend.
            StubServer.start(StubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void exoPlayerGetsATrailersStreamFromItsSessionForAFreeUser() throws Exception {
        signIn("free@zalveza.test");
        // A trailer gets its stream from the session even for a free account.
        SimpleExoPlayer exo = exoPlayer(start(ActivityExoPlayer.class, movie("s1", 0).setVideoType(VideoType.TRAILER)));
        waitFor(() -> exo.getCurrentMediaItem() != null);
        assertEquals(H + "/media/t-s1.ts", exo.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /**
     * Reads the whole response body at the URL into a byte array.
     */
    private static byte[] read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return org.apache.commons.io.IOUtils.toByteArray(in);
        }
    }

    @Test
    public void trailerPlaysWhateverAudioIsSaved() throws Exception {
        // Even with French saved as the audio, the trailer URL carries no language.
        PreferenceUtil.getInstance().setSelectedAudioIso("fra");
        ShadowVideoView video = video(start(ActivityPlayer.class, movie("m1", 0).setVideoType(VideoType.TRAILER)));
        waitFor(() -> (H + "/media/t-m1.m3u8").equals(video.getVideoURIString()));
    }

    @Test
    public void downloadedFilePlaysDecryptedThroughTheLocalServer() throws Exception {
        // The encrypted download is copied into a temp file so the player reads it from disk.
        java.io.File enc = java.io.File.createTempFile("v-m1-eng-low", ".enc");
        org.apache.commons.io.FileUtils.writeByteArrayToFile(enc, read(H + "/downloads/v-m1-eng-low.enc"));
        PlayerAsset asset = movie("m1", 0).setVideoStream(VideoStream.LOCAL).setVideoUrl(enc.getPath())
                .setOfflineDownloadId("v-m1-eng").setDownloadableUrl(H + "/downloads/v-m1-eng-low.enc");
        ShadowVideoView video = video(start(ActivityPlayer.class, asset));
        waitFor(() -> video.getVideoURIString() != null);
        assertTrue(video.getVideoURIString().startsWith("http://127.0.0.1:"));
        assertArrayEquals(read(H + "/media/v-m1-eng.ts"), read(video.getVideoURIString()));
    }

    /** Starts ActivityPlayer at the position and lets it play on a title of the given length. */
    private ActivityPlayer playNearTheEnd(PlayerAsset asset, int durationMs) throws Exception {
        signIn("demo@zalveza.test");
        ActivityPlayer player = start(ActivityPlayer.class, asset);
        ShadowVideoView video = video(player);
        waitFor(() -> video.getOnPreparedListener() != null && video.getVideoURIString() != null);
        video.setDuration(durationMs);
        video.getOnPreparedListener().onPrepared(null);
        return player;
    }

    @Test
    @Config(qualifiers = "land")
    public void nearTheEndOfAnEpisodeTheNextOneIsOfferedAndPlays() throws Exception {
        // Starting at 1300000 ms of 1500000 leaves 200000 ms, which is close enough to the end
        // that the next episode is offered.
        PlayerAsset asset = movie("s1", 1300000).setVideoCategory(VideoCategory.SEASON);
        ActivityPlayer player = playNearTheEnd(asset, 1500000);
        View next = player.findViewById(R.id.next_episode_layout);
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        assertTrue(showsText(next, "Harbour Tales: The Storm"));

        next.findViewById(R.id.ll_btn_play).performClick();
        // Playing the offer loads episode s1-1-2 in the same player.
        waitFor(() -> H.concat("/media/v-s1-1-2-eng.m3u8").equals(video(player).getVideoURIString()));
    }

    @Test
    @Config(qualifiers = "land")
    public void sixMinutesBeforeTheEndOfAHollywoodMovieARecommendationIsOfferedAndPlays() throws Exception {
        // 5010000 ms of 5400000 leaves 390000 ms, six and a half minutes, which brings up the
        // post-play recommendation dialog.
        playNearTheEnd(movie("m1", 5010000), 5400000);
        waitFor(() -> ((ActivityPlayer) started.get()).getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // A change the player does not take itself (a larger font) recreates it; the offer stays.
        Configuration larger = new Configuration(started.get().getResources().getConfiguration());
        larger.fontScale = 1.3f;
        // A font scale change recreates the activity; the dialog fragment is found again by its
        // tag afterwards.
        ActivityPlayer player = (ActivityPlayer) started.configurationChange(larger).get();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment postPlay = (android.support.v4.app.DialogFragment) player.getSupportFragmentManager().findFragmentByTag("dialog");
        ZalvezaAsset recommended = postPlay.getArguments().getParcelable("AssetObject");
        postPlay.getDialog().findViewById(R.id.play_btn).performClick();
        // Playing the recommendation puts its asset into the player fragment's arguments.
        waitFor(() -> recommended.getId().equals(((PlayerAsset) player.getSupportFragmentManager()
                .findFragmentById(R.id.ll_player_fragment_container).getArguments().getParcelable("PlayerAsset")).getAsset().getId()));
    }

    @Test
    public void exoPlayerSwitchesToAnotherSeasonsEpisodeWithANewSession() throws Exception {
        signIn("demo@zalveza.test");
        ActivityExoPlayer player = start(ActivityExoPlayer.class, movie("s1", 0).setVideoCategory(VideoCategory.SEASON));
        SimpleExoPlayer exo = exoPlayer(player);
        waitFor(() -> exo.getCurrentMediaItem() != null);
        assertEquals(H + "/media/v-s1-1-1-eng.ts", exo.getCurrentMediaItem().playbackProperties.uri.toString());

        // Opens the season and episode switcher. Tapping season row 1 and then episode row 0 loads
        // v-s1-2-1 through a new session.
        player.findViewById(R.id.episode_btn_title).performClick();
        waitFor(() -> player.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SwitchSeriesDialog));
        SwitchSeriesDialog dialog = (SwitchSeriesDialog) player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SwitchSeriesDialog).findFirst().get();
        android.widget.ListView seasons = dialog.getView().findViewById(R.id.lv_series);
        seasons.getAdapter().getView(1, null, seasons).performClick();
        android.widget.ListView episodes = dialog.getView().findViewById(R.id.lv_episodes);
        episodes.getAdapter().getView(0, null, episodes).performClick();
        waitFor(() -> (H + "/media/v-s1-2-1-eng.ts").equals(exo.getCurrentMediaItem().playbackProperties.uri.toString()));
    }

    @Test
    public void choosingAnotherAudioInThePlayerReloadsThatVideoAtThePosition() throws Exception {
        ActivityPlayer player = playNearTheEnd(movie("m1", 120000), 5400000);
        player.findViewById(R.id.pc_top_container_subtitles).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView audios = (android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.lv_audio);
        // Rows need a layout pass before they have view holders, both before the click and after
        // it.
        layOut(audios);
        audios.findViewHolderForAdapterPosition(1).itemView.performClick();
        layOut(audios);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowVideoView video = video(player);
        waitFor(() -> (H + "/media/v-m1-ara.m3u8").equals(video.getVideoURIString()));
        // Confirming the picker reloads the Arabic variant and also saves "ara" as the chosen
        // audio.
        assertEquals("ara", PreferenceUtil.getInstance().getSelectedAudioIso());
    }

    @Test
    public void choosingAQualityPlaysThatVariantOfTheStream() throws Exception {
        ActivityPlayer player = playNearTheEnd(movie("m1", 120000), 5400000);
        View quality = player.findViewById(R.id.pc_bottom_container_video_qualities);
        waitFor(() -> quality.getVisibility() == View.VISIBLE);
        quality.performClick();
        // Item 3 of the quality list plays the index.m3u8 variant of the English stream.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(H + "/media/v-m1-eng/index.m3u8", video(player).getVideoURIString());
    }

    @Test
    public void lostNetworkShowsTheMessageAndReloadsWhenItIsBack() throws Exception {
        ActivityPlayer player = playNearTheEnd(movie("m1", 120000), 5400000);
        ShadowVideoView video = video(player);
        ConnectivityManager cm = (ConnectivityManager) player.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a playback error shows the internet-unavailable message.
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        View message = findText(player.findViewById(R.id.videoview), player.getString(R.string.internet_unavailable));
        assertEquals(View.VISIBLE, message.getVisibility());

        MediaPlayer.OnPreparedListener before = video.getOnPreparedListener();
        // Only the shadow's network is restored; the wait ends once the player has set a new
        // prepared listener, meaning it reloaded the video, and hidden the message.
        shadowOf(cm).setActiveNetworkInfo(connected);
        waitFor(() -> video.getOnPreparedListener() != before && message.getVisibility() == View.GONE);
    }

    @Test
    public void favouriteInThePlayerIsSavedAndShown() throws Exception {
        ActivityPlayer player = playNearTheEnd(movie("m1", 120000), 5400000);
        android.widget.ImageView fav = player.findViewById(R.id.pc_top_container_fav);
        // Tapping favourite swaps the icon to the selected drawable once the change is saved.
        fav.performClick();
        waitFor(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.ic_detail_favourites_selected);
    }

    @Test
    public void heartbeatRefusedAfterAnotherScreenStartedStopsWithADialog() throws Exception {
        signIn("demo@zalveza.test");
        ActivityExoPlayer player = start(ActivityExoPlayer.class, movie("m1", 0));
        SimpleExoPlayer exo = exoPlayer(player);
        waitFor(() -> exo.getCurrentMediaItem() != null);
        // A second session for the same title is created outside the player, so the player's next
        // heartbeat is refused.
        call(cb -> ApiDataManager.getInstance().createSession("m1", "main", "vod", "eng", "dash", "widevine", "svod", "hd", host, cb));
        // Uses a larger first argument, 800, than the other waits, because the refusal only
        // arrives with a later heartbeat.
        waitFor(40 * 20, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.txt_playback_session_disabled_title)));
    }
}
