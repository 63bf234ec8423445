package com.zalveza.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zalveza.android.BackgroundDownloadService;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests against the stand-in backend (stubs/com/zalveza/stubserver): runs it, waits for replies, signs in. */
public abstract class StandInServerTest {
    /** A fresh backend (its state reloaded) for each test, stopped after it. */
    protected static final int FRESH_SERVER = 1;
    /** call gives the callback's action when its data is null. */
    protected static final int OR_ACTION = 2;
    /** call gives null when no answer comes in time, instead of failing. */
    protected static final int NULL_ON_TIMEOUT = 4;

    private static final Locale LOCALE = Locale.getDefault();
    private final int tries, clockMs, sleepMs, flags;

    /**
     * waitFor checks the condition up to tries times; between checks it runs the main looper's tasks
     * (moving the clock by clockMs first when that is above 0) and sleeps sleepMs.
     */
    protected StandInServerTest(int tries, int clockMs, int sleepMs, int flags) {
        this.tries = tries;
        this.clockMs = clockMs;
        this.sleepMs = sleepMs;
        this.flags = flags;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void startFreshServer() throws Exception {
        if ((flags & FRESH_SERVER) != 0) startServer();
    }

    @After
    public void stopFreshServer() {
        if ((flags & FRESH_SERVER) != 0) stopServer();
    }

    /** A language choice sets the process's locale; the next test starts with the one it had. */
    @After
    public void resetLocale() {
        Locale.setDefault(LOCALE);
    }

    /** Lays the view out at 800 x 600, so a list binds its rows. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
    }

    /** Runs main-thread tasks until the condition holds (replies arrive on network threads); tells whether it does. */
    protected boolean poll(int tries, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < tries && !done.call(); i++) {
            if (clockMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
            else shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(sleepMs);
        }
        return done.call();
    }

    protected void waitFor(int tries, Callable<Boolean> done) throws Exception {
        assertTrue(poll(tries, done));
    }

    protected void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(tries, done);
    }

    /** Sends the request and waits for the data its callback answers with. */
    protected Object call(Consumer<ICallBack> request) throws Exception {
        final Object[] box = new Object[1];
        request.accept((ref, data, action) -> box[0] = data != null || (flags & OR_ACTION) == 0 ? data : action);
        if ((flags & NULL_ON_TIMEOUT) != 0) poll(tries, () -> box[0] != null);
        else waitFor(() -> box[0] != null);
        return box[0];
    }

    /** Starts the download service and hands it to whatever binds to it, as the system would. */
    protected static BackgroundDownloadService bindDownloadService(Context host) {
        BackgroundDownloadService service = Robolectric.setupService(BackgroundDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(host, BackgroundDownloadService.class), service.onBind(null));
        return service;
    }

    /** Signs the user in through the API and stores token and profile, as the sign-in screens do. */
    protected LoginResponse signIn(Activity host, String email) throws Exception {
        LoginResponse login = (LoginResponse) call(cb -> ApiDataManager.getInstance().signInApi(email, "secret123", host, null, cb));
        PreferenceUtil.getInstance().setAccessToken(login.getAccessToken());
        PreferenceUtil.getInstance().setUserProfile((UserProfile) call(cb ->
                ApiDataManager.getInstance().getCurrentUser(login.getAccessToken(), "eng", host, cb)));
        return login;
    }
}
