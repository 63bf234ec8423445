/*
 * Robolectric tests that drive the offline-download flow end to end. Each test opens an asset
 * detail screen, taps its download button, picks an audio track in the MaterialDialog picker, and
 * hands the resulting intent straight to the bound BackgroundDownloadService through
 * onStartCommand. signIn runs before every test and supplies a paid plan, a host activity, an
 * access token and the bound service. Results are read from DownloadManager, PreferenceUtil's
 * downloaded-content list, files under the private ZalvezaDownloads directory and shadowed
 * notifications. A local HttpServer stalls each response after 1000 bytes until a semaphore permit
 * arrives, so tests can act on a download that is still running; stopSlow releases and stops it
 * afterwards.
 */
package com.zalveza.android.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.Status;
import com.sun.net.httpserver.HttpServer;
import com.zalveza.android.BackgroundDownloadService;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.interfaces.IGetDownloadableUrlCallBack;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.utils.DownloadManager;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.views.activities.ActivityOfflineDownloads;
import com.zalveza.android.views.activities.AssetDetailActivity;
import com.zalveza.android.views.activities.SplashActivity;
import com.zalveza.stubserver.StubServer;
import com.zalveza.stubserver.TestBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline downloads, from the detail screen's download button on, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends StandInServerTest {
    /**
     * Built fresh before each test; serves as the context for sign-in, service binding and the
     * intents that open other screens.
     */
    private AppCompatActivity host;
    private BackgroundDownloadService service;
    /**
     * Kept only so freeUserIsAskedToUpgradeInsteadOfDownloading can fetch the current user again
     * after changing the plan.
     */
    private String token;
    private final Context app = RuntimeEnvironment.getApplication();

    /** waitFor runs main-thread tasks with the clock moving, for the service's 1 s progress throttle. */
    public DownloadsTest() {
        super(300, 200, 10, FRESH_SERVER | OR_ACTION);
    }

    @Before
    public void signIn() throws Exception {
        // Runs before signIn. The free-user test changes the plan and then stores a freshly
        // fetched profile, so the app learns about a plan through a profile fetch.
        TestBilling.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by test code only
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        token = signIn(host, "demo@zalveza.test").getAccessToken();
        // The bound instance is driven directly with onStartCommand, because Robolectric only
        // records startService calls and never runs them.
        service = bindDownloadService(host);
    }

    /**
     * Opens the detail screen for a slug and returns once the title text is non-empty, which means
     * the asset details have arrived.
     */
    private AssetDetailActivity detail(String slug) throws Exception {
        Intent open = new Intent(host, AssetDetailActivity.class).putExtra(IcfConstants.EXTRA_ASSET, slug);
        final AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().length() > 0);
        return detail;
    }

    /**
     * Takes the first audio row.
     */
    private Intent pick(AssetDetailActivity detail) throws Exception {
        return pick(detail, 0);
    }

    /** Picks an audio and its first quality in the picker and confirms; returns the picker's audio list. */
    private RecyclerView choose(final int audioRow) throws Exception {
        // The picker opens asynchronously after the button tap, so the test waits until the latest
        // dialog is a MaterialDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        final MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The quality list lives in the view with id lv_subtitle.
        final RecyclerView audio = (RecyclerView) picker.findViewById(R.id.lv_audio), quality = (RecyclerView) picker.findViewById(R.id.lv_subtitle);
        // A RecyclerView row has a view holder only after layout, so clicking without this wait
        // could hit null.
        waitFor(() -> audio.findViewHolderForAdapterPosition(audioRow) != null);
        audio.findViewHolderForAdapterPosition(audioRow).itemView.performClick();
        // Confirms only after the first quality row exists, meaning the qualities for the chosen
        // audio have loaded.
        waitFor(() -> quality.findViewHolderForAdapterPosition(0) != null);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        return audio;
    }

    /** Chooses in the picker as above; returns the service request. */
    private Intent pick(AssetDetailActivity detail, final int audioRow) throws Exception {
        choose(audioRow);
        // getNextStartedService removes each intent it returns, so the intents skipped by this
        // loop are consumed.
        Intent request; // binding is recorded too; the request is the one carrying the url
        do request = shadowOf(detail).getNextStartedService(); while (!request.hasExtra(IcfConstants.EXTRA_DOWNLOADABLE_URL));
        return request;
    }

    /**
     * Returns the notification the shadowed NotificationManager holds for that id, or null when
     * none is posted.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void movieDownloadsFromDetailAndDeletesThere() throws Exception {
        // With the app language set to French, the button label and the notification title below
        // come out in French.
        PreferenceUtil.getInstance().setCurrentAppLanguage(app, "fra"); // as the language choice does
        AssetDetailActivity detail = detail("desert-wind");
        final TextView label = detail.findViewById(R.id.tv_btn_download);
        detail.findViewById(R.id.ll_btn_progress).performClick();
        // Audio row 1 is passed, so the saved asset should keep only Arabic videos.
        service.onStartCommand(pick(detail, 1), 0, 1); // the second audio: Arabic
        // The button label turns to the French "delete" text once the download has finished and
        // been recorded.
        waitFor(() -> "Supprimer".contentEquals(label.getText()));

        ModelDownloadedAsset saved = DownloadManager.getDownloadedMovie("m1");
        File file = new File(app.getDir("ZalvezaDownloads", Context.MODE_PRIVATE), "m1/m1.enc");
        // Movies are stored as <downloads dir>/<id>/<id>.enc, here m1/m1.enc, and the record keeps
        // that absolute path.
        assertEquals(file.getAbsolutePath(), saved.getFilePath());
        // The record stores the size as a decimal string of the byte count, so it is compared with
        // String.valueOf(file.length()).
        assertEquals(String.valueOf(file.length()), saved.getFileSize());
        waitFor(() -> file.getParentFile().list().length == 3); // the file and its two subtitles
        // Every video kept in the saved asset must carry the chosen language, "ara".
        for (ModelVideo kept : saved.getZalvezaAsset().getVideos()) assertEquals("ara", kept.getLanguage());
        // The notification id comes from the first entry in PreferenceUtil's downloaded-content
        // list, which belongs to this download.
        Notification done = notification(PreferenceUtil.getInstance().getDownloadedContentList().get(0).getDownloadedId());
        assertEquals("Téléchargement terminé : Desert Wind", done.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the finished notification reopens the detail screen for the same slug.
        assertEquals("desert-wind", shadowOf(done.contentIntent).getSavedIntent().getStringExtra(IcfConstants.EXTRA_ASSET));

        // Once a download exists, the same button deletes it: the whole m1 directory goes, the
        // list empties and the label returns to lbl_download.
        detail.findViewById(R.id.ll_btn_progress).performClick();
        assertFalse(file.getParentFile().exists());
        assertTrue(DownloadManager.getDownloadedItems().isEmpty());
        assertEquals(detail.getString(R.string.lbl_download), label.getText().toString());
    }

    @Test
    public void freeUserIsAskedToUpgradeInsteadOfDownloading() throws Exception {
        // Switches the plan to free, then stores a freshly fetched profile so the app sees the
        // change before the detail screen opens.
        TestBilling.setSubscription("demo@zalveza.test", "free", "");
        PreferenceUtil.getInstance().setUserProfile((UserProfile) call(cb -> ApiDataManager.getInstance().getCurrentUser(token, "eng", host, cb)));
        detail("desert-wind").findViewById(R.id.ll_btn_progress).performClick();
        assertEquals("Premium members only", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void aVideoThatIsNotDownloadableIsNotOffered() throws Exception {
        // Fetches the asset directly so one of its videos can be changed before asking for
        // download URLs.
        ZalvezaAsset m1 = (ZalvezaAsset) call(cb -> ApiDataManager.getInstance().getAssetDetailsById(host, "m1", cb));
        m1.getVideos().get(1).setDownloadable(false); // the Arabic video
        final String[] audio = new String[1];
        // getVideoDownloadUrls opens the same picker the detail screen uses; choose(0) then reads
        // it and confirms the only audio row.
        DownloadManager.getVideoDownloadUrls(m1, new IGetDownloadableUrlCallBack() {
            @Override
            public void onCallBack(String url, String language, String duration, String expiry, String label, String id) {
                audio[0] = language;
            }

            @Override
            public void onCallBack(String url, String language, String duration, String expiry, String label, String id, int season, int episode) {
            }
        }, host);
        // After the Arabic video is marked not downloadable, the picker lists a single audio.
        assertEquals(1, choose(0).getAdapter().getItemCount());
        // The six-argument callback receives the language that was confirmed, which is English
        // here.
        assertEquals("eng", audio[0]);
    }

    /** Downloads a movie the way the detail screen does; returns its file. */
    private File download(String slug, String id) throws Exception {
        AssetDetailActivity detail = detail(slug);
        detail.findViewById(R.id.ll_btn_progress).performClick();
        service.onStartCommand(pick(detail), 0, 1);
        waitFor(() -> DownloadManager.getDownloadedMovie(id) != null);
        return new File(DownloadManager.getDownloadedMovie(id).getFilePath());
    }

    /**
     * Reads the notification's EXTRA_TEXT, which the tests use for progress and error messages.
     */
    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Taps the download button (a menu while downloading) and the menu's item. */
    private static void menu(AssetDetailActivity detail, int item) {
        detail.findViewById(R.id.ll_btn_progress).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    }

    /**
     * 100000 zero bytes served as the file; the download should end up with exactly this length.
     */
    private final byte[] body = new byte[100000];
    /**
     * Starts with no permits, so every handler blocks after its first 1000 bytes until a test or
     * stopSlow releases one.
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Counts requests of any kind, so a value above 1 means the file was requested again.
     */
    private final AtomicInteger served = new AtomicInteger();
    private HttpServer slow;

    /** A local server that sends 1000 bytes of the file, then waits for the gate; a Range request gets the rest. */
    private void serveSlowly(int port) throws IOException {
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        slow.createContext("/", ex -> {
            served.incrementAndGet();
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, 1000);
                out.flush();
                // Blocks this handler thread until a permit is free; each request uses up one
                // permit.
                gate.acquire();
                out.write(body, from + 1000, body.length - from - 1000);
            } catch (Exception ignored) {
            }
        });
        // A cached pool lets a new request be served while an earlier handler is still blocked on
        // the gate.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
    }

    /** Starts a movie download from the slow server; returns once it runs. */
    private AssetDetailActivity slowDownload() throws Exception {
        serveSlowly(0);
        AssetDetailActivity detail = detail("desert-wind");
        startSlowly(detail);
        waitFor(() -> service.isDownloading() && service.downloadStatus("m1") == Status.RUNNING);
        return detail;
    }

    /** Starts the detail's movie download from the slow server, without waiting for it. */
    private void startSlowly(AssetDetailActivity detail) throws Exception {
        detail.findViewById(R.id.ll_btn_progress).performClick();
        Intent request = pick(detail);
        // Keeps every extra from the picker but replaces the URL with the slow server's, built
        // from its bound port.
        service.onStartCommand(request.putExtra(IcfConstants.EXTRA_DOWNLOADABLE_URL, "http://127.0.0.1:" + slow.getAddress().getPort() + "/m1.enc"), 0, 1);
    }

    /** Puts the device on the given network (none for null) and tells the app; returns the one it was on. */
    private NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return was;
    }

    @After
    public void stopSlow() {
        // Releases enough permits for any handler still blocked on the gate to finish before the
        // server stops without delay.
        gate.release(100);
        if (slow != null) slow.stop(0);
    }

    @Test
    public void oneDownloadRunsAtATimeAndANetworkSwitchLeavesIt() throws Exception {
        serveSlowly(0);
        AssetDetailActivity other = detail("little-camel");
        startSlowly(detail("desert-wind"));
        // Taps the second title's button while the first download has not finished; the app
        // answers with the already-downloading toast and starts nothing.
        other.findViewById(R.id.ll_btn_progress).performClick(); // before the first progress step
        assertEquals(other.getString(R.string.txt_already_download_details), ShadowToast.getTextOfLatestToast());

        waitFor(() -> service.downloadStatus("m1") == Status.RUNNING);
        // Goes offline and idles the main looper so the offline broadcast is handled before the
        // network comes back.
        NetworkInfo online = network(null);
        shadowOf(Looper.getMainLooper()).idle();
        network(online); // back on another network while the download runs on
        // The request count must stay at one, meaning the switch neither restarted nor
        // re-requested the running download.
        assertFalse(poll(50, () -> served.get() > 1)); // no second request for the same file
        assertEquals(Status.RUNNING, service.downloadStatus("m1"));
    }

    @Test
    public void pauseResumeAndCancelFromTheDetailMenu() throws Exception {
        // The first entry in the content list is this download; its id is also the notification
        // id.
        AssetDetailActivity detail = slowDownload();
        final int id = PreferenceUtil.getInstance().getDownloadedContentList().get(0).getDownloadedId();
        menu(detail, 0);
        // Menu item 0 pauses, which the notification text and the service status both show; the
        // same item then resumes.
        waitFor(() -> text(notification(id)).startsWith("Download paused"));
        assertEquals(Status.PAUSED, service.downloadStatus("m1"));
        menu(detail, 0);
        waitFor(() -> service.downloadStatus("m1") == Status.RUNNING);
        // Menu item 1 cancels: the notification is removed, the status becomes UNKNOWN, the entry
        // leaves the list and no .enc file is left in m1.
        menu(detail, 1);
        waitFor(() -> notification(id) == null);
        assertEquals(Status.UNKNOWN, service.downloadStatus("m1"));
        assertTrue(PreferenceUtil.getInstance().getDownloadedContentList().isEmpty());
        assertEquals(0, new File(app.getDir("ZalvezaDownloads", Context.MODE_PRIVATE), "m1").list((d, n) -> n.contains(".enc")).length);
    }

    @Test
    public void downloadCutOfflineRestartsWhenBackOnline() throws Exception {
        slowDownload();
        final int id = PreferenceUtil.getInstance().getDownloadedContentList().get(0).getDownloadedId();
        NetworkInfo online = network(null);
        int port = slow.getAddress().getPort();
        // Going offline and stopping the server leaves the transfer with no source, so the
        // notification switches to the disconnect message.
        slow.stop(0); // the line drops
        waitFor(() -> "Error internet disconnect.".equals(text(notification(id))));

        // Restarts on the same port so the URL stored with the download still reaches a server.
        serveSlowly(port);
        // Ten permits let the restarted server send whole bodies without blocking.
        gate.release(10);
        network(online);
        waitFor(() -> DownloadManager.getDownloadedMovie("m1") != null);
        // The finished file must be the full 100000 bytes.
        assertEquals(body.length, new File(DownloadManager.getDownloadedMovie("m1").getFilePath()).length());
    }

    @Test
    public void failedDownloadIsReportedAndNotListed() throws Exception {
        AssetDetailActivity detail = detail("desert-wind");
        detail.findViewById(R.id.ll_btn_progress).performClick();
        Intent request = pick(detail);
        // Stops the backend after the picker has produced the request, so only the file transfer
        // fails.
        StubServer.stop();
        service.onStartCommand(request, 0, 1);
        // The entry is created when the request is handled, so it has an id even though the
        // transfer will fail.
        final int id = PreferenceUtil.getInstance().getDownloadedContentList().get(0).getDownloadedId();
        waitFor(() -> text(notification(id)).startsWith("Error while downloading"));
        // A failed transfer shows an error notification and does not appear among the downloaded
        // items.
        assertTrue(DownloadManager.getDownloadedItems().isEmpty());
    }

    @Test
    public void episodeDownloadIsListedPlayedOfflineAndDeleted() throws Exception {
        AssetDetailActivity detail = detail("harbour-tales");
        ExpandableListView episodes = detail.findViewById(R.id.lvExp);
        // Builds a fresh view for expandable-list group 1 and taps its progress layout, which
        // starts the download of episode s1-1-2.
        episodes.getExpandableListAdapter().getGroupView(1, false, null, episodes).findViewById(R.id.progress_layout).performClick();
        service.onStartCommand(pick(detail), 0, 1);
        waitFor(() -> DownloadManager.getDownloadedTVShow("s1", "s1-1", "s1-1-2") != null);
        // Episodes are stored under show, season and episode ids: s1/s1-1/s1-1-2/s1-1-2.enc.
        File file = new File(app.getDir("ZalvezaDownloads", Context.MODE_PRIVATE), "s1/s1-1/s1-1-2/s1-1-2.enc");
        assertTrue(file.isFile());

        // Opens the downloads list as it is opened from the menu, with StartFrom set to "Menu".
        ActivityOfflineDownloads list = Robolectric.buildActivity(ActivityOfflineDownloads.class,
                new Intent(host, ActivityOfflineDownloads.class).putExtra("StartFrom", "Menu")).setup().get();
        final RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("(Season 1 Episode 2)", ((TextView) row.findViewById(R.id.tv_extras)).getText().toString());

        row.findViewById(R.id.ll_btn_play).performClick();
        // Play starts a player activity whose PlayerAsset points at the local file with the LOCAL
        // stream type.
        PlayerAsset played = shadowOf(list).getNextStartedActivity().getParcelableExtra("PlayerAsset");
        assertEquals(file.getAbsolutePath(), played.getUrl());
        assertEquals(VideoStream.LOCAL, played.getVideoStream());

        // Deleting asks for confirmation; after the positive button the list is empty and the file
        // is gone.
        row.findViewById(R.id.iv_btn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(file.exists());
    }

    @Test
    public void editModeDeletesTickedDownloads() throws Exception {
        // Two finished movie downloads give two rows to tick.
        File first = download("desert-wind", "m1"), second = download("little-camel", "k1");
        ActivityOfflineDownloads list = Robolectric.buildActivity(ActivityOfflineDownloads.class,
                new Intent(host, ActivityOfflineDownloads.class).putExtra("StartFrom", "Menu")).setup().get();
        final RecyclerView rows = list.findViewById(R.id.rv_list);
        View delete = list.findViewById(R.id.btn_delete);
        // The edit menu item shows the delete button; ticking both rows and deleting empties the
        // list, removes both files and hides the button again.
        shadowOf(list).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, delete.getVisibility());
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ch_delete_selection).performClick();
        delete.performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(first.exists() || second.exists());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void offlineStartListsDownloadsAndOffersToReopenWhenOnline() throws Exception {
        download("desert-wind", "m1");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityOfflineDownloads.class.getName(), next.getComponent().getClassName());
        final ActivityOfflineDownloads list = Robolectric.buildActivity(ActivityOfflineDownloads.class, next).setup().get();

        // Restoring the network and broadcasting the change makes the list show a snackbar whose
        // action reopens the splash screen.
        network.setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> list.findViewById(R.id.snackbar_action) != null);
        list.findViewById(R.id.snackbar_action).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
