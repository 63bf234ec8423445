/*
 * Drives the app's startup, sign-in, account, settings, about, rate and push screens under
 * Robolectric against the local HTTP server from the base class, checking which screen each path
 * starts and what it leaves in preferences. Each test builds an activity with start, acts on its
 * views, then polls with waitFor because server answers arrive on other threads. withText and
 * inWindows locate views by their exact text, in one view tree or in every open window, so dialogs
 * can be found too. App state is read and written through PreferenceUtil's singleton, and several
 * tests sign in through the base class's signIn before opening account pages.
 */
package com.zalveza.android.views.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.controllers.enumeration.ScreenType;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.RateAppDialogLogic;
import com.zalveza.android.utilities.StartActivitiesUtils;
import com.zalveza.android.views.fragments.ForgotPasswordFragment;
import com.zalveza.android.views.fragments.SignUpOrSignInFragment;
import com.zalveza.android.views.fragments.SigninFragment;
import com.zalveza.stubserver.StubServer;
import com.zalveza.stubserver.TestBilling;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, first run, sign-in, account, settings, about, rate and push jobs against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends StandInServerTest {

    public StartFlowTest() {
        super(200, 0, 25, 0);
    }

    /**
     * Runs after every test so a test that switched the server into partner mode does not change
     * what the following tests see.
     */
    @After
    public void resetPartner() {
        StubServer.setPartner(false);
    }

    /** Idles the main looper until the condition holds (the backend answers on other threads); idles before each check. */
    @Override
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds with a 25 ms sleep each, so roughly five seconds plus idling time
        // before giving up; a condition already true returns after a single idle with no sleep.
        for (int i = 0; i < 200; i++) {
            // Idling first runs any callbacks posted from worker threads, so the check sees their
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        // Throwing AssertionError makes a timeout fail the test as an assertion failure.
        throw new AssertionError("timed out");
    }

    private Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array because the lambda may only capture effectively final locals; the
        // intent is stored in the same call that checks it, since getNextStartedActivity removes
        // it from the queue.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; the idle after it
        // runs work those callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(FragmentActivity activity, int container) {
        // Gives whatever fragment currently occupies the container, or null when it is empty.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static View withText(View v, String text) {
        // Depth-first search that stops at the first match; any TextView subclass, such as a
        // button or edit field, counts, and the text must match exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View inWindows(String text) {
        // Scans every root the window manager holds, so views in dialogs and popups outside the
        // activity's own tree are found; earlier roots win when several match.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = withText(WindowManagerGlobal.getInstance().getRootView(name), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void splashRoutesByStoredState() throws Exception {
        // First run: the language screen, with no screen type.
        Intent next = nextStarted(start(SplashActivity.class, new Intent()));
        // With no stored state the splash opens the language screen.
        assertEquals(ActivityLangAndAuthSelection.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra(IcfConstants.EXTRA_SCREEN_TYPE));

        // Language chosen, neither signed in nor skipped: the sign-in choice; a deep link is kept for home.
        PreferenceUtil.getInstance().setLanguageSelected(true);
        // The asset id extra stands for a deep link that should survive until home.
        SplashActivity splash = start(SplashActivity.class, new Intent().putExtra(IcfConstants.EXTRA_ASSET_ID, "desert-wind"));
        next = nextStarted(splash);
        assertEquals(ScreenType.AUTH, next.getSerializableExtra(IcfConstants.EXTRA_SCREEN_TYPE));
        // The deep link is held in static fields of SplashActivity; showDetails is cleared so
        // later splash starts in this test are not affected.
        assertTrue(SplashActivity.showDetails);
        assertEquals("desert-wind", SplashActivity.mAssetId);
        SplashActivity.showDetails = false;

        // Signed in: home.
        signIn(splash, "demo@zalveza.test");
        next = nextStarted(start(SplashActivity.class, new Intent()));
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());

        // Offline with downloads: the offline downloads.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing the active network makes the device look offline; a single empty downloaded
        // asset is enough to route to the offline list.
        PreferenceUtil.getInstance().setDownloadedAsset(new ArrayList<>(Collections.singletonList(new ModelDownloadedAsset())));
        next = nextStarted(start(SplashActivity.class, new Intent()));
        assertEquals(ActivityOfflineDownloads.class.getName(), next.getComponent().getClassName());
    }

    /** Starts the app as this version, as far as home, and gives the last update prompt shown so far. */
    private Dialog homePromptFor(String version, boolean update, boolean force) throws Exception {
        // Used by one test that calls it several times, each run going from splash to home with a
        // different installed version.
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites the version name the package manager reports, which is what the splash compares
        // against the server's versions.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        Intent next = nextStarted(start(SplashActivity.class, new Intent()));
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // Waits until the update flags stored by the splash equal the expected pair, so home
        // starts with settled values.
        waitFor(() -> prefs.getAppUpdate() == update && prefs.getAppForceUpdate() == force);
        start(ActivityHome.class, next);
        // The shown-dialogs list grows across calls and the loop keeps the last match, so when no
        // new prompt appears the previous call's dialog is returned.
        Dialog prompt = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (withText(d.getWindow().getDecorView(), app.getString(R.string.txt_app_update_desc)) != null) prompt = d;
        return prompt;
    }

    @Test
    public void homePromptsForTheUpdateThatPrelaunchReports() throws Exception {
        PreferenceUtil.getInstance().setLanguageSelected(true);
        // Marking browse as skipped makes the splash go straight to home rather than the sign-in
        // choice.
        PreferenceUtil.getInstance().setIsSkippedToBrowse(true);
        Dialog forced = homePromptFor("2.9", true, true); // below the minimum: no way past it
        // A forced update dialog cannot be dismissed.
        assertFalse(shadowOf(forced).isCancelable());
        // Same instance means this run added no prompt; the search still finds the forced one from
        // the earlier run.
        assertSame(forced, homePromptFor("3.1.1", false, false)); // current: no prompt
        Dialog update = homePromptFor("3.0.5", true, false); // below the latest: can be put off
        // A different instance proves the optional update produced a fresh dialog.
        assertNotSame(forced, update);
        assertTrue(shadowOf(update).isCancelable());
        assertNotNull(withText(update.getWindow().getDecorView(), update.getContext().getString(R.string.btn_txt_Later)));
    }

    @Test
    public void languageChoiceLoadsHomepageThenSignInChoice() throws Exception {
        final ActivityLangAndAuthSelection las = start(ActivityLangAndAuthSelection.class, new Intent());
        // With the server stopped the language load fails, which must hide the spinner and leave
        // the language tappable.
        StubServer.stop(); // unreachable: the spinner goes, and the language can be tapped again
        try {
            las.findViewById(R.id.tv_french).performClick();
            waitFor(() -> las.findViewById(R.id.progress).getVisibility() == View.GONE);
        } finally {
            // Restarted in finally so a failure here does not leave later steps and tests without
            // a server.
            StubServer.start(StubServer.DEFAULT_PORT);
        }
        // Second tap with the server back up completes the load.
        las.findViewById(R.id.tv_french).performClick();
        waitFor(() -> shown(las, R.id.ll_screen_containers) instanceof SignUpOrSignInFragment);
        // The French choice is stored as its three-letter code and the UI switches to French text.
        assertEquals("fra", PreferenceUtil.getInstance().getCurrentAppLanguage());
        assertEquals("Se connecter", ((TextView) las.findViewById(R.id.btn_sign_in)).getText().toString());
        assertEquals(las.getString(R.string.txt_none), PreferenceUtil.getInstance().getSelectedSubtitleIso()); // "Aucun"
        assertTrue(PreferenceUtil.getInstance().getIsLanguageSelected());
        assertFalse(PreferenceUtil.getInstance().getLanguages().isEmpty());
        assertNotNull(PreferenceUtil.getInstance().getHomePageData());
    }

    @Test
    public void partnerDeviceGetsAnAccountAndGoesHome() throws Exception {
        // In partner mode the server treats the device as a partner, so a language tap leads to
        // home without the sign-in choice.
        StubServer.setPartner(true);
        ActivityLangAndAuthSelection las = start(ActivityLangAndAuthSelection.class, new Intent());
        las.findViewById(R.id.tv_english).performClick();
        Intent next = nextStarted(las);
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsPartner", false));
        // The partner status flag is kept as stored by the app, and the generated account uses the
        // partner email domain.
        assertTrue(PreferenceUtil.getInstance().getIsDxbAirportUserStatus());
        assertTrue(PreferenceUtil.getInstance().getUserProfile().getEmail().endsWith("@partner-device.example"));
    }

    @Test
    public void signInChoiceOffersPagesSignInAndSkip() throws Exception {
        ActivityLangAndAuthSelection las = start(ActivityLangAndAuthSelection.class,
                new Intent().putExtra(IcfConstants.EXTRA_SCREEN_TYPE, ScreenType.AUTH));
        ViewPager pager = las.findViewById(R.id.pager);
        assertEquals(las.getResources().getStringArray(R.array.titles).length, pager.getAdapter().getCount());
        int before = pager.getCurrentItem();
        // Advancing the clock five seconds lets the pager advance by one page, wrapping around:
        // from item 2 it goes to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals((before + 1) % 3, pager.getCurrentItem());

        las.findViewById(R.id.btn_sign_in).performClick();
        // Sign-in is started for a result, so it sits in the for-result queue, not the plain one.
        Intent signIn = shadowOf(las).getNextStartedActivityForResult().intent;
        assertEquals(ActivityAuth.class.getName(), signIn.getComponent().getClassName());
        assertEquals(IcfConstants.EXTRA_SIGN_IN, signIn.getStringExtra(IcfConstants.EXTRA_AUTH_TYPE));

        // Feeding back a success result must send the user home.
        shadowOf(las).receiveResult(signIn, ActivityAuth.CODE_RESULT_AUTH_SUCCESS, null);
        assertEquals(ActivityHome.class.getName(), shadowOf(las).getNextStartedActivity().getComponent().getClassName());

        // Skipping both stores the flag and finishes this screen after starting home.
        las.findViewById(R.id.tv_skip_browse).performClick();
        assertTrue(PreferenceUtil.getInstance().getIsSkippedToBrowse());
        assertEquals(ActivityHome.class.getName(), shadowOf(las).getNextStartedActivity().getComponent().getClassName());
        assertTrue(las.isFinishing());
    }

    /** Opens the web sign-in, submits the page's form and hands its redirect to the web view. */
    private ActivityAuth webSignIn(Intent intent) throws Exception {
        // The user leaves the page briefly and comes back to it: the page runs again.
        final ActivityAuth auth = Robolectric.buildActivity(ActivityAuth.class, intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_IN))
                .setup().pause().resume().get();
        WebView web = auth.findViewById(R.id.wv_auth);
        // The WebView's own onResume must be called when the activity resumes.
        assertTrue(shadowOf(web).wasOnResumeCalled());
        // Redirects are not followed so the callback URL can be read from the Location header; the
        // form posts the credentials to the page the web view loaded.
        Response reply = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl())
                .post(new FormBody.Builder().add("email", "demo@zalveza.test").add("password", "secret123").build()).build()).execute();
        String callback = reply.header("Location");
        reply.close();
        // Returning true means the app handled the callback itself instead of loading it in the
        // web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        waitFor(auth::isFinishing);
        // The stored access token must be the one carried in the callback's query string.
        assertEquals(Uri.parse(callback).getQueryParameter("access_token"), PreferenceUtil.getInstance().getAccessToken());
        return auth;
    }

    @Test
    public void webSignInStoresTokensAndReturnsSuccess() throws Exception {
        // A caller passing anon=false gets the result back; an anonymous one is sent home with its asset.
        ActivityAuth auth = webSignIn(new Intent().putExtra(IcfConstants.EXTRA_ANON_USER, false));
        assertEquals(ActivityAuth.CODE_RESULT_AUTH_SUCCESS, shadowOf(auth).getResultCode());
        assertEquals("demo@zalveza.test", PreferenceUtil.getInstance().getUserProfile().getEmail());
        assertNull(shadowOf(auth).getNextStartedActivity());

        // An anonymous caller is sent home and the asset id is passed along.
        auth = webSignIn(new Intent().putExtra(IcfConstants.EXTRA_ANON_USER, true).putExtra(IcfConstants.EXTRA_ASSET_ID, "m1"));
        Intent home = shadowOf(auth).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertEquals("m1", home.getStringExtra(IcfConstants.EXTRA_ASSET_ID));
    }

    private static ActivityAuthentication authentication(String type) {
        return start(ActivityAuthentication.class, new Intent().putExtra(IcfConstants.EXTRA_AUTH_TYPE, type));
    }

    private static void fill(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(email);
        // A null password leaves the field untouched, as the forgot-password path needs only the
        // email.
        if (password != null) ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void nativeSignInReturnsSuccess() throws Exception {
        final ActivityAuthentication authn = authentication(IcfConstants.EXTRA_SIGN_IN);
        fill(authn, "demo@zalveza.test", "secret123");
        authn.findViewById(R.id.btn_sign_in).performClick();
        // Finishing marks the end of the sign-in request, after which the result and stored
        // profile are checked.
        waitFor(authn::isFinishing);
        assertEquals(ActivityAuth.CODE_RESULT_AUTH_SUCCESS, shadowOf(authn).getResultCode());
        assertEquals("demo@zalveza.test", PreferenceUtil.getInstance().getUserProfile().getEmail());
    }

    @Test
    public void nativeSignUpSignsTheNewUserIn() throws Exception {
        final ActivityAuthentication authn = authentication(IcfConstants.EXTRA_SIGN_UP);
        fill(authn, "new@zalveza.test", "secret123");
        // Sign-up goes through the same finish-with-success result as sign-in, leaving the new
        // user signed in.
        authn.findViewById(R.id.btn_sign_up).performClick();
        waitFor(authn::isFinishing);
        assertEquals(ActivityAuth.CODE_RESULT_AUTH_SUCCESS, shadowOf(authn).getResultCode());
        assertEquals("new@zalveza.test", PreferenceUtil.getInstance().getUserProfile().getEmail());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndReturnsToSignIn() throws Exception {
        // The controller is kept so the activity can be recreated later.
        ActivityController<ActivityAuthentication> screen = Robolectric.buildActivity(ActivityAuthentication.class,
                new Intent().putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_IN)).setup();
        fill(screen.get(), "demo@zalveza.test", null);
        // The forgot-password link is found by its label text and tapped.
        withText(screen.get().findViewById(android.R.id.content), screen.get().getString(R.string.lbl_forgot_password)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys and rebuilds the activity; the forgot-password fragment and typed
        // email must survive it.
        final ActivityAuthentication authn = screen.recreate().get(); // e.g. a tablet turned: the screen stays
        View root = authn.findViewById(android.R.id.content);
        assertTrue(shown(authn, R.id.container) instanceof ForgotPasswordFragment);
        assertEquals("demo@zalveza.test", ((EditText) authn.findViewById(R.id.username)).getText().toString());

        authn.findViewById(R.id.btn_forgot_pass).performClick();
        // After the email request the screen returns to the sign-in fragment and shows the sent
        // message.
        waitFor(() -> shown(authn, R.id.container) instanceof SigninFragment);
        assertNotNull(withText(root, authn.getString(R.string.lbl_email_sent)));
    }

    @Test
    public void myAccountPageClosesAndReloadsTheProfile() throws Exception {
        // The about screen serves only as a host activity to launch from.
        Activity home = start(AboutActivity.class, new Intent());
        signIn(home, "demo@zalveza.test");
        StartActivitiesUtils.startMyAccountPage(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        final ActivityMyAccount account = start(ActivityMyAccount.class, intent);
        WebView web = account.findViewById(R.id.my_account_myaccountwebview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The account page URL carries the signed-in email with the at sign percent-encoded.
        assertTrue(page, page.contains("/account?email=demo%40zalveza.test"));

        // Clearing the profile first lets the test see it reloaded after the page closes.
        PreferenceUtil.getInstance().setUserProfile(null);
        // Loading the close path on the account host ends the page with the canceled result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Uri.parse(page).buildUpon().path("/web/com/auth/close").build().toString());
        assertEquals(ActivityMyAccount.CODE_RESULT_MY_ACCOUNT_CANCELED, shadowOf(account).getResultCode());
        waitFor(() -> PreferenceUtil.getInstance().getUserProfile() != null);
    }

    @Test
    public void upgradePageOpensOnlyWithAProfile() throws Exception {
        Activity home = start(AboutActivity.class, new Intent());
        StartActivitiesUtils.startUpgradeMySubscriptionPage(home, false);
        // Without a signed-in profile nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        signIn(home, "demo@zalveza.test");
        StartActivitiesUtils.startUpgradeMySubscriptionPage(home, false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMyAccount.class.getName(), intent.getComponent().getClassName());
        // With a profile the upgrade page opens in the account screen with the email in its URL.
        assertTrue(intent.getStringExtra(ActivityMyAccount.BUNDLE_MY_ACCOUNT_URL).contains("/account/upgrade?email=demo%40zalveza.test"));
    }

    @Test
    public void settingsStoreLanguageAndQuality() throws Exception {
        ActivitySettings settings = start(ActivitySettings.class, new Intent());
        // Climbs three parents from the preference list to the layout whose first child is the
        // toolbar.
        LinearLayout root = (LinearLayout) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        assertEquals(settings.getString(R.string.lbl_settings), ((Toolbar) root.getChildAt(0)).getTitle());

        // commit writes synchronously, so the settings listeners have run before the asserts; the
        // stored value 3 is read back as French and 0 as SD quality.
        PreferenceManager.getDefaultSharedPreferences(settings).edit()
                .putString(PreferenceUtil.PREF_CURRENT_LANGUAGE, "3").putString(settings.getString(R.string.key_videoquality), "0").commit();
        assertEquals("fra", PreferenceUtil.getInstance().getCurrentAppLanguage());
        assertEquals("sd", PreferenceUtil.getInstance().getVideoQuality());
        // The quality preference summary shows the label of the chosen value.
        assertEquals("SD", settings.findPreference(settings.getString(R.string.key_videoquality)).getSummary());
    }

    @Test
    public void aboutShowsVersionAndEnvironment() {
        View root = start(AboutActivity.class, new Intent()).findViewById(android.R.id.content);
        // Version lines come from the installed package info, and the environment line names the
        // build's environment.
        assertNotNull(withText(root, "Version code: 123"));
        assertNotNull(withText(root, "Version name: 3.1.1"));
        assertNotNull(withText(root, "Environment: Production"));
        // Another build shows its own version.
        PackageInfo installed = shadowOf(root.getContext().getPackageManager()).getInternalMutablePackageInfo(root.getContext().getPackageName());
        // Changing the package info and starting the screen again shows the screen reads it on
        // each start.
        installed.versionCode = 124;
        installed.versionName = "3.2.0";
        root = start(AboutActivity.class, new Intent()).findViewById(android.R.id.content);
        assertNotNull(withText(root, "Version code: 124"));
        assertNotNull(withText(root, "Version name: 3.2.0"));
    }

    @Test
    public void rateDialogComesOnTheFifthShowAndOpensTheStore() {
        Activity activity = start(AboutActivity.class, new Intent());
        // A store entry is registered for the market intent so the rate button has an app to open.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        String rate = activity.getString(R.string.txt_rate_now);
        // Four shows produce no dialog; the fifth call is the one that displays it.
        for (int i = 0; i < 4; i++) RateAppDialogLogic.getInstance().show((FragmentActivity) activity);
        assertNull(inWindows(rate));
        RateAppDialogLogic.getInstance().show((FragmentActivity) activity);
        inWindows(rate).performClick();
        // Rating clears the flag that allows the dialog to show again, then opens the store page
        // for this package.
        assertFalse(PreferenceUtil.getInstance().getRateAppDialogStatus());
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void pushOpensDetailsUrlStoreOrApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A notification with Details reopens the splash with that asset id as a deep link.
        OneSignal.notificationOpened(new JSONObject().put("Details", "desert-wind"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("desert-wind", next.getStringExtra(IcfConstants.EXTRA_ASSET_ID));

        OneSignal.notificationOpened(new JSONObject().put("URL", "www.example.org/news"));
        // A URL without a scheme is opened with http prefixed.
        assertEquals(Uri.parse("http://www.example.org/news"), shadowOf(app).getNextStartedActivity().getData());

        OneSignal.notificationOpened(new JSONObject().put("Store", "1"));
        // A Store key opens this app's store page.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());

        OneSignal.notificationOpened(null);
        // A notification with no data simply opens the splash.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionTestScreenShowsTheSessionAndSurvivesAnError() throws Exception {
        final ActivitySessionTest screen = start(ActivitySessionTest.class, new Intent());
        // Gives the account a paid subscription so the session request can succeed.
        TestBilling.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by the test alone
        signIn(screen, "demo@zalveza.test");
        final TextView response = screen.findViewById(R.id.tv_response);
        ((EditText) screen.findViewById(R.id.et_asset_id)).setText("nope");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> inWindows(screen.getString(R.string.txt_dialog_contentnotavil_error_message)) != null);
        assertEquals("", response.getText().toString());

        ((EditText) screen.findViewById(R.id.et_asset_id)).setText("m1");
        screen.findViewById(R.id.btn_submit).performClick();
        // A known asset fills the response with text describing the session.
        waitFor(() -> response.getText().length() > 0);
        assertTrue(response.getText().toString(), response.getText().toString().contains("session"));
    }
}
