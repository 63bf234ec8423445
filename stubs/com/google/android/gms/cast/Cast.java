// Stand-in for the Google Cast SDK's legacy Cast API (not served here): connects a GoogleApiClient to a stand-in
// receiver, launches/stops the receiver application and carries messages; Listener hears the application's changes.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>("Cast.API");
    public static final CastApi CastApi = new CastApi();

    private Cast() {}

    public static class Listener {
        public void onApplicationStatusChanged() {}

        public void onApplicationMetadataChanged(ApplicationMetadata applicationMetadata) {}

        public void onApplicationDisconnected(int statusCode) {}
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();
    }

    public static final class CastOptions implements GoogleApiClient.Connectable {
        final CastDevice device;
        final Listener listener;

        private CastOptions(Builder b) { device = b.device; listener = b.listener; }

        public static Builder builder(CastDevice device, Listener listener) { return new Builder(device, listener); }

        @Override
        public boolean canConnect() { return device != null && StandInReceiver.byId(device.getDeviceId()) != null; }

        public static final class Builder {
            private final CastDevice device;
            private final Listener listener;

            private Builder(CastDevice device, Listener listener) { this.device = device; this.listener = listener; }

            public CastOptions build() { return new CastOptions(this); }
        }
    }

    public static final class CastApi {
        private final Map<GoogleApiClient, Runnable> watchers = new HashMap<>();

        /** The receiver the client is connected to, or null. */
        static StandInReceiver receiver(GoogleApiClient client) {
            CastOptions o = client == null ? null : client.getOptions(API);
            return o == null || !client.isConnected() || o.device == null ? null : StandInReceiver.byId(o.device.getDeviceId());
        }

        public String getApplicationStatus(GoogleApiClient client) {
            StandInReceiver r = receiver(client);
            return r == null ? null : r.getApplicationStatus();
        }

        /**
         * relaunchIfRunning is ignored: the receiver relaunches and listeners hear a change even
         * when the application already runs, where the SDK joins it when the flag is false.
         */
        public PendingResult<ApplicationConnectionResult> launchApplication(final GoogleApiClient client, final String applicationId, boolean relaunchIfRunning) {
            final StandInReceiver r = receiver(client);
            final Status status = new Status(r == null ? Status.INTERNAL_ERROR : Status.SUCCESS);
            if (r != null) {
                final Listener l = client.getOptions(API).listener;
                r.launch(applicationId);
                if (l != null) {
                    Runnable watcher = new Runnable() {
                        String app = applicationId;

                        @Override
                        public void run() {
                            if (!client.isConnected()) return;
                            if (r.getApplicationId() == null) {
                                r.removeListener(this);
                                watchers.remove(client);
                                l.onApplicationDisconnected(0);
                                return;
                            }
                            if (!r.getApplicationId().equals(app)) {
                                app = r.getApplicationId();
                                l.onApplicationMetadataChanged(new ApplicationMetadata(app));
                            }
                            l.onApplicationStatusChanged();
                        }
                    };
                    Runnable old = watchers.put(client, watcher);
                    if (old != null) r.removeListener(old);
                    r.addListener(watcher);
                }
            }
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                @Override
                public ApplicationMetadata getApplicationMetadata() { return r == null ? null : new ApplicationMetadata(applicationId); }

                @Override
                public Status getStatus() { return status; }
            });
        }

        /**
         * sessionId is ignored; whatever application the receiver runs is stopped, and this
         * client's watcher is dropped first, so its Listener hears no disconnect.
         */
        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            StandInReceiver r = receiver(client);
            if (r == null) return new PendingResult<>(new Status(Status.INTERNAL_ERROR));
            Runnable w = watchers.remove(client);
            if (w != null) r.removeListener(w);
            r.stopApplication();
            return new PendingResult<>(new Status(Status.SUCCESS));
        }

        public void setMessageReceivedCallbacks(final GoogleApiClient client, final String namespace, final MessageReceivedCallback callbacks) throws IOException {
            final StandInReceiver r = receiver(client);
            if (r == null) throw new IOException("not connected to a receiver");
            if (callbacks instanceof RemoteMediaPlayer) ((RemoteMediaPlayer) callbacks).attach(r);
            r.addListener(new Runnable() {
                @Override
                public void run() {
                    if (!client.isConnected()) {
                        r.removeListener(this); // a disconnected client hears no more messages
                        return;
                    }
                    // Only media-namespace callbacks are ever called, and the message is always
                    // the text MEDIA_STATUS rather than the receiver's own message, so a callback
                    // must read the state elsewhere.
                    if (RemoteMediaPlayer.NAMESPACE.equals(namespace)) callbacks.onMessageReceived(r.getDevice(), namespace, "MEDIA_STATUS");
                }
            });
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            StandInReceiver r = receiver(client);
            // the stand-in receiver application understands only the media namespace
            return new PendingResult<>(new Status(r != null && RemoteMediaPlayer.NAMESPACE.equals(namespace) ? Status.SUCCESS : Status.INVALID_REQUEST));
        }
    }
}
