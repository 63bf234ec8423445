// Stand-in for the Google Cast framework's CastSession (not served here): a connection to a stand-in receiver running
// the app's receiver application, with its RemoteMediaClient.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.StandInReceiver;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final StandInReceiver receiver;
    private final String sessionId;
    private RemoteMediaClient client;
    boolean connected;

    CastSession(StandInReceiver receiver, String sessionId) {
        this.receiver = receiver;
        this.sessionId = sessionId;
    }

    StandInReceiver getReceiver() { return receiver; }

    public String getSessionId() { return sessionId; }

    public CastDevice getCastDevice() { return receiver.getDevice(); }

    public boolean isConnected() { return connected; }

    public RemoteMediaClient getRemoteMediaClient() {
        if (!connected) return null;
        if (client == null) client = new RemoteMediaClient(receiver);
        return client;
    }
}
