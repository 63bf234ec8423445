/*
 * Drives the app's cast buttons under Robolectric against the local StubServer. castFrom walks a
 * screen's view tree to find its MediaRouteButton, taps it, picks the first device in the dialog
 * that opens and returns the connected session's RemoteMediaClient. The two player tests then
 * check which stream, position and subtitle the remote client receives. The movies-tab test counts
 * the devices offered from the home toolbar. endCastSession runs after every test so that a
 * session left open by one test does not carry into the next through the shared CastContext.
 */
package com.zalveza.android.controllers.chromecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.activities.ActivityExoPlayer;
import com.zalveza.android.views.activities.ActivityHome;
import com.zalveza.android.views.activities.ActivityPlayer;
import com.zalveza.android.views.activities.PlayerTest;
import com.zalveza.android.views.activities.SplashActivity;
import com.zalveza.stubserver.StubServer;
import com.zalveza.stubserver.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cast buttons of the screens: job 15 from the player, the movies tab's device list. */
@RunWith(RobolectricTestRunner.class)
public class CastScreensTest extends StandInServerTest {
    /**
     * Base URL of the StubServer on its default port; the first player test expects the cast
     * content id to be built on it, as in H + "/media/v-m1-eng.m3u8".
     */
    private static final String H = "http://localhost:" + StubServer.DEFAULT_PORT;

    public CastScreensTest() {
        super(300, 50, 20, FRESH_SERVER);
    }

    /**
     * Ends the current session on the application-wide CastContext, with stopCasting true. Without
     * this, castFrom's wait for a connected session could be met at once by a session left over
     * from the previous test.
     */
    @After
    public void endCastSession() {
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
    }

    /**
     * Depth-first search that checks v itself before its children, in child order, and returns the
     * first view that is an instance of type, or null. A view that is not a ViewGroup fails the
     * loop condition at once, which ends the recursion at leaves.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * True when v or any descendant is a TextView that is currently shown and whose text equals
     * text exactly. Because isShown is required, a label that is GONE or inside a hidden parent
     * counts as absent; the player test relies on this after casting stops.
     */
    private static boolean showsText(View v, String text) {
        TextView t = v instanceof TextView ? (TextView) v : null;
        if (t != null && t.isShown() && text.contentEquals(t.getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the screen's cast button and, in the list it opens, the stand-in Chromecast. */
    private RemoteMediaClient castFrom(Activity screen) throws Exception {
        // Searching from the decor view covers the whole window; if a screen had more than one
        // MediaRouteButton, the first one found depth-first is the one tapped.
        final MediaRouteButton button = find(screen.getWindow().getDecorView(), MediaRouteButton.class);
        // The click is only made once the button is VISIBLE, so that it opens the chooser dialog
        // the next line reads.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The chooser is taken as the most recent AlertDialog. Position 0 is its first listed
        // device, and a null view with id 0 is enough to fire the list's item click.
        ListView devices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        devices.performItemClick(null, 0, 0);
        final CastContext cast = CastContext.getSharedInstance(screen);
        // Both checks are needed: a current session can exist before it is connected, and the
        // client is only returned once it is connected.
        waitFor(() -> cast.getSessionManager().getCurrentCastSession() != null && cast.getSessionManager().getCurrentCastSession().isConnected());
        return cast.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
    }

    @Test
    public void playerHandsItsStreamToTheChromecastAndTakesItBackWhenCastingStops() throws Exception {
        // Saved choices of English audio and Arabic subtitles; the asserts below expect them in
        // the cast content id and in the first media track.
        PreferenceUtil.getInstance().setSelectedAudioIso("eng");
        PreferenceUtil.getInstance().setSelectedSubtitleIso("ara");
        // Asset m1 is fetched from the backend through ApiDataManager with a throwaway
        // FragmentActivity as context, and call hands back the callback's result.
        ZalvezaAsset m1 = (ZalvezaAsset) call(cb -> ApiDataManager.getInstance().getAssetDetailsById(Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class), "m1", cb));
        // Playback starts at 1000 ms; the cast position is later checked against this value within
        // 100 ms.
        PlayerAsset asset = new PlayerAsset().setAsset(m1).setVideoPosition(1000)
                .setVideoType(VideoType.MAIN).setVideoCategory(VideoCategory.MOVIE);
        final ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, new Intent().putExtra("PlayerAsset", asset)).setup().get();
        final android.widget.VideoView video = find(player.findViewById(R.id.videoview), android.widget.VideoView.class);
        // Robolectric does not prepare media, so the test waits for the player to register its
        // OnPreparedListener and then fires it by hand, as if the stream had loaded.
        waitFor(() -> shadowOf(video).getOnPreparedListener() != null);
        shadowOf(video).getOnPreparedListener().onPrepared(null);

        final RemoteMediaClient remote = castFrom(player);
        // MediaInfo arrives only after the load reaches the remote client, so the asserts wait for
        // it.
        waitFor(() -> remote.getMediaInfo() != null);
        // The content id must be the English-audio variant of m1 on the local server, matching the
        // saved audio choice.
        assertEquals(H + "/media/v-m1-eng.m3u8", remote.getMediaInfo().getContentId());
        assertEquals(1000, remote.getApproximateStreamPosition(), 100);
        // While casting, the player shows its casting label and its own VideoView stops playing.
        assertTrue(showsText(player.getWindow().getDecorView(), player.getString(R.string.player_casting)));
        assertFalse(video.isPlaying());
        // Track 0 must be the Arabic subtitle chosen above, served as a .vtt file.
        MediaTrack subtitle = remote.getMediaInfo().getMediaTracks().get(0);
        assertEquals("ara", subtitle.getLanguage());
        assertTrue(subtitle.getContentId().endsWith(".vtt"));
        // Starting the cast session also starts ExpandedControlsActivity from the player.
        assertEquals(ExpandedControlsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // Tapping the cast button while connected opens a dialog, and its positive button stops
        // casting; the local video must then play again and the casting label must disappear.
        find(player.getWindow().getDecorView(), MediaRouteButton.class).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(video::isPlaying);
        assertFalse(showsText(player.getWindow().getDecorView(), player.getString(R.string.player_casting)));

        // Cast again after watching on: the Chromecast picks up where the phone is.
        video.seekTo(90000);
        // A fresh session from the same player: the remote position must follow the 90000 ms seek,
        // not the 1000 ms the intent started at.
        final RemoteMediaClient again = castFrom(player);
        waitFor(() -> again.getMediaInfo() != null);
        assertEquals(90000, again.getApproximateStreamPosition(), 100);
    }

    @Test
    public void widevinePlayerCastsFromWhereThePhoneIs() throws Exception {
        TestBilling.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by the test alone
        PreferenceUtil.getInstance().setSelectedAudioIso("eng");
        PreferenceUtil.getInstance().setSelectedSubtitleIso("ara");
        // A plain FragmentActivity serves as context for the base class's signIn and for the asset
        // request.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        signIn(host, "demo@zalveza.test");
        ZalvezaAsset m1 = (ZalvezaAsset) call(cb -> ApiDataManager.getInstance().getAssetDetailsById(host, "m1", cb));
        // The ExoPlayer-based screen gets the same main movie asset, also starting at 1000 ms.
        final ActivityExoPlayer player = Robolectric.buildActivity(ActivityExoPlayer.class, new Intent().putExtra("PlayerAsset",
                new PlayerAsset().setAsset(m1).setVideoPosition(1000).setVideoType(VideoType.MAIN).setVideoCategory(VideoCategory.MOVIE))).setup().get();
        // PlayerTest.exoPlayer gets the activity's SimpleExoPlayer. The seek waits until a media
        // item is loaded, so that it applies to the stream being played.
        final SimpleExoPlayer exo = PlayerTest.exoPlayer(player);
        waitFor(() -> exo.getCurrentMediaItem() != null);
        exo.seekTo(90000); // watched on

        final RemoteMediaClient remote = castFrom(player);
        waitFor(() -> remote.getMediaInfo() != null);
        // The cast position must come from the player's current 90000 ms, within 100 ms, rather
        // than from the intent's 1000 ms.
        assertEquals(90000, remote.getApproximateStreamPosition(), 100);
    }

    @Test
    public void moviesTabFindsTheCastDevicesAndOffersThem() throws Exception {
        // Country FR plus the language and skip-to-browse flags are the preferences BrowseTest
        // also sets before starting from the splash, so that the splash routes to home.
        StubServer.setCountry("FR");
        PreferenceUtil.getInstance().setLanguageSelected(true);
        PreferenceUtil.getInstance().setIsSkippedToBrowse(true);
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash starts home asynchronously, so the test waits for its intent and builds
        // ActivityHome from it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ListView) home.findViewById(R.id.myList)).performItemClick(null, 2, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        final Toolbar bar = find(home.getWindow().getDecorView(), Toolbar.class);
        // The cast item is read only once it exists in the toolbar menu and is visible.
        waitFor(() -> bar.getMenu().findItem(R.id.action_cast) != null && bar.getMenu().findItem(R.id.action_cast).isVisible());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120)); // past the device list's double-tap guard
        shadowOf(home).clickMenuItem(R.id.action_cast);
        ListView devices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        // The chooser opened from the menu item must list exactly two entries.
        assertEquals(2, devices.getAdapter().getCount());
    }
}
