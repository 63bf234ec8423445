// Stand-in for the support library's MediaRouter (mediarouter-v7 is not served here): lists the phone's own route and
// one route per stand-in cast receiver on the network (com.google.android.gms.cast.StandInReceiver), reports them to
// callbacks that ask for discovery, and keeps the selected route. Callbacks come on the main thread.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.StandInReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;
    private static MediaRouter instance;

    /**
     * The context is ignored and any thread may call, whereas the library throws for a null
     * context or a call off the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) instance = new MediaRouter();
        return instance;
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {}

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {}

        public void onRouteChanged(MediaRouter router, RouteInfo route) {}

        public void onRouteSelected(MediaRouter router, RouteInfo route) {}

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {}
    }

    public static final class RouteInfo {
        public static final int CONNECTION_STATE_DISCONNECTED = 0;
        public static final int CONNECTION_STATE_CONNECTING = 1;
        public static final int CONNECTION_STATE_CONNECTED = 2;

        private final String id, name, description;
        private final Bundle extras;
        private final List<String> categories;

        RouteInfo(String id, String name, String description, Bundle extras, List<String> categories) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.extras = extras;
            this.categories = categories;
        }

        public String getId() { return id; }

        public String getName() { return name; }

        public String getDescription() { return description; }

        public Bundle getExtras() { return extras; }

        /**
         * This is always disconnected here, unlike the library, which reports the route's real
         * connection state.
         */
        public int getConnectionState() { return CONNECTION_STATE_DISCONNECTED; }

        public boolean matchesSelector(MediaRouteSelector selector) { return selector.matches(categories); }

        public boolean isDefault() { return extras == null; }

        @Override
        public String toString() { return "RouteInfo{" + id + ", " + name + "}"; }
    }

    /** A media session token; no media session is set on this router. */
    public static final class Token {
        public Object getToken() { return this; }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RouteInfo defaultRoute = new RouteInfo("DEFAULT_ROUTE", "Phone", "", null, Collections.<String>emptyList());
    private final Map<String, RouteInfo> routes = new LinkedHashMap<>();
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private RouteInfo selected = defaultRoute;

    private MediaRouter() {}

    public void addCallback(final MediaRouteSelector selector, final Callback callback, int flags) {
        callbacks.put(callback, selector);
        if ((flags & CALLBACK_FLAG_REQUEST_DISCOVERY) == 0) return;
        // Discovery here is a single scan per addCallback with the discovery flag, not the
        // library's ongoing discovery. A receiver that appears later is reported only on a later
        // such call.
        main.post(new Runnable() {
            @Override
            public void run() {
                // a discovery scan: every receiver present is reported to the asking callback, new ones to all
                List<String> found = new ArrayList<>();
                for (StandInReceiver r : StandInReceiver.present()) {
                    CastDevice d = r.getDevice();
                    found.add(d.getDeviceId());
                    boolean isNew = !routes.containsKey(d.getDeviceId());
                    if (isNew) {
                        Bundle extras = new Bundle();
                        extras.putString(CastDevice.EXTRA_CAST_DEVICE_ID, d.getDeviceId());
                        routes.put(d.getDeviceId(), new RouteInfo(d.getDeviceId(), d.getFriendlyName(), d.getModelName(), extras,
                                Collections.singletonList(CastMediaControlIntent.CATEGORY_CAST)));
                    }
                    RouteInfo route = routes.get(d.getDeviceId());
                    for (Map.Entry<Callback, MediaRouteSelector> e : new ArrayList<>(callbacks.entrySet()))
                        if ((isNew || e.getKey() == callback) && route.matchesSelector(e.getValue())) e.getKey().onRouteAdded(MediaRouter.this, route);
                }
                for (RouteInfo gone : new ArrayList<>(routes.values())) {
                    if (found.contains(gone.getId())) continue;
                    routes.remove(gone.getId());
                    if (selected == gone) selectRoute(defaultRoute);
                    for (Map.Entry<Callback, MediaRouteSelector> e : new ArrayList<>(callbacks.entrySet()))
                        if (gone.matchesSelector(e.getValue())) e.getKey().onRouteRemoved(MediaRouter.this, gone);
                }
            }
        });
    }

    public void removeCallback(Callback callback) { callbacks.remove(callback); }

    public List<RouteInfo> getRoutes() {
        List<RouteInfo> all = new ArrayList<>();
        all.add(defaultRoute);
        all.addAll(routes.values());
        return all;
    }

    public RouteInfo getDefaultRoute() { return defaultRoute; }

    public RouteInfo getSelectedRoute() { return selected; }

    public void selectRoute(RouteInfo route) {
        // A null route is ignored here, whereas the library throws IllegalArgumentException.
        if (route == null || route == selected) return;
        RouteInfo old = selected;
        selected = route;
        for (Callback c : new ArrayList<>(callbacks.keySet())) {
            // The library also reports the default route as unselected when another route is
            // selected; this stub skips that call.
            if (old != defaultRoute) c.onRouteUnselected(this, old);
            c.onRouteSelected(this, route);
        }
    }

    public Token getMediaSessionToken() { return null; }
}
