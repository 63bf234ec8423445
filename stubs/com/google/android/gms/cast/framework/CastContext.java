// Stand-in for the Google Cast framework's CastContext (not served here): the app-wide cast entry point. It needs Play
// services (GoogleApiAvailability) and the OptionsProvider named in the manifest, discovers stand-in receivers through
// MediaRouter, turns the selection of a cast route into a CastSession and tells CastStateListeners the cast state.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;

    /**
     * Unlike the real CastContext, whose getSharedInstance must be called on the main thread, this
     * stub does not check the calling thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance != null) return instance;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) != ConnectionResult.SUCCESS)
            throw new IllegalStateException("Google Play services is not available");
        String name;
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            name = ai.metaData == null ? null : ai.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            name = null;
        }
        if (name == null) throw new IllegalStateException("The OptionsProvider must be named in the manifest meta-data " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(name).newInstance();
            instance = new CastContext(app, provider.getCastOptions(app));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Failed to initialize CastContext", e);
        }
        return instance;
    }

    private final CastOptions options;
    private final MediaRouter router;
    private final MediaRouteSelector selector;
    private final SessionManager sessionManager;
    private final List<CastStateListener> stateListeners = new ArrayList<>();
    private int state = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context context, CastOptions options) {
        this.options = options;
        router = MediaRouter.getInstance(context);
        selector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId())).build();
        sessionManager = new SessionManager(options.getReceiverApplicationId(), new Runnable() {
            @Override
            public void run() {
                if (sessionManager.getCurrentCastSession() == null && !router.getSelectedRoute().isDefault())
                    router.selectRoute(router.getDefaultRoute());
                updateState();
            }
        });
        router.addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter r, MediaRouter.RouteInfo route) { updateState(); }

            @Override
            public void onRouteRemoved(MediaRouter r, MediaRouter.RouteInfo route) { updateState(); }

            @Override
            public void onRouteSelected(MediaRouter r, MediaRouter.RouteInfo route) {
                if (!route.isDefault()) sessionManager.startSession(CastDevice.getFromBundle(route.getExtras()));
            }

            @Override
            public void onRouteUnselected(MediaRouter r, MediaRouter.RouteInfo route) { sessionManager.endCurrentSession(true); }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    private void updateState() {
        int s = CastState.NO_DEVICES_AVAILABLE;
        CastSession session = sessionManager.getCurrentCastSession();
        if (session != null) s = session.isConnected() ? CastState.CONNECTED : CastState.CONNECTING;
        else for (MediaRouter.RouteInfo r : router.getRoutes()) if (!r.isDefault() && r.matchesSelector(selector)) s = CastState.NOT_CONNECTED;
        if (s == state) return;
        state = s;
        for (CastStateListener l : new ArrayList<>(stateListeners)) l.onCastStateChanged(s);
    }

    public CastOptions getCastOptions() { return options; }

    public MediaRouteSelector getMergedSelector() { return selector; }

    public SessionManager getSessionManager() { return sessionManager; }

    public int getCastState() { return state; }

    public void addCastStateListener(CastStateListener l) { if (!stateListeners.contains(l)) stateListeners.add(l); }

    public void removeCastStateListener(CastStateListener l) { stateListeners.remove(l); }
}
