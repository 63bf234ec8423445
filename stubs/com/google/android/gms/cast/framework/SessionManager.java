// Stand-in for the Google Cast framework's SessionManager (not served here): starts a CastSession when a cast route is
// selected (the receiver application is launched on the stand-in receiver), ends it when the route is unselected,
// the session is ended or the receiver application stops, and tells the listeners.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.StandInReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Sessions are only ever started or ended here: the resuming, resumed, resume-failed and suspended
 * callbacks are never called, while the real framework can resume an earlier session.
 */
public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private final String applicationId;
    private final Runnable changed;
    private CastSession current;
    private Runnable watcher;
    private int count;

    SessionManager(String applicationId, Runnable changed) {
        this.applicationId = applicationId;
        this.changed = changed;
    }

    public CastSession getCurrentCastSession() { return current; }

    boolean isStarting() { return current != null && !current.connected; }

    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // Listeners registered for any class other than CastSession are silently dropped, while
        // the real SessionManager also accepts the base Session class.
        if (sessionClass == CastSession.class && !listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    private List<SessionManagerListener<CastSession>> all() { return new ArrayList<>(listeners); }

    void startSession(CastDevice device) {
        if (current != null) endCurrentSession(true);
        final StandInReceiver r = device == null ? null : StandInReceiver.byId(device.getDeviceId());
        if (r == null) return;
        final CastSession s = new CastSession(r, "session-" + (++count));
        current = s;
        for (SessionManagerListener<CastSession> l : all()) l.onSessionStarting(s);
        changed.run();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != s) return;
                if (StandInReceiver.byId(r.getDevice().getDeviceId()) == null) {
                    current = null;
                    for (SessionManagerListener<CastSession> l : all()) l.onSessionStartFailed(s, 2000);
                } else {
                    r.launch(applicationId);
                    s.connected = true;
                    watcher = new Runnable() {
                        @Override
                        public void run() {
                            if (current == s && !applicationId.equals(r.getApplicationId())) endCurrentSession(false);
                        }
                    };
                    r.addListener(watcher);
                    for (SessionManagerListener<CastSession> l : all()) l.onSessionStarted(s, s.getSessionId());
                }
                changed.run();
            }
        });
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession s = current;
        if (s == null) return;
        for (SessionManagerListener<CastSession> l : all()) l.onSessionEnding(s);
        current = null;
        if (watcher != null) s.getReceiver().removeListener(watcher);
        watcher = null;
        boolean wasConnected = s.connected;
        s.connected = false;
        if (stopCasting && wasConnected) s.getReceiver().stopApplication();
        for (SessionManagerListener<CastSession> l : all()) l.onSessionEnded(s, 0);
        changed.run();
    }
}
