// Stand-in for Google Play services' GoogleApiClient (not served here): a connection to a service; here, to the
// stand-in cast receiver named in the Cast options. Callbacks come on the main thread, as in the real client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Reached by an Api's options to tell whether its service can be connected to. */
    public interface Connectable {
        boolean canConnect();
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) { this.context = context; }

        public <O> Builder addApi(Api<O> api, O options) { apis.put(api, options); return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { failedListeners.add(l); return this; }

        /**
         * Builds even when no API was added, while the real builder throws
         * IllegalArgumentException in that case.
         */
        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }

    private final Builder b;
    private boolean connected, connecting;

    private GoogleApiClient(Builder b) { this.b = b; }

    public Context getContext() { return b.context; }

    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) { return (O) b.apis.get(api); }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                boolean ok = true;
                for (Object o : b.apis.values()) if (o instanceof Connectable && !((Connectable) o).canConnect()) ok = false;
                if (ok) {
                    connected = true;
                    for (ConnectionCallbacks c : b.callbacks) c.onConnected(null);
                } else {
                    for (OnConnectionFailedListener l : b.failedListeners) l.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
                }
            }
        });
    }

    public void disconnect() { connected = false; connecting = false; }

    public boolean isConnected() { return connected; }

    public boolean isConnecting() { return connecting; }
}
