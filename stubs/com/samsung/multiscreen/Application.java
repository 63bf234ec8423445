// Stand-in for Samsung's multiscreen SDK Application (not served here): the app's connection to an application on a
// stand-in TV (Service). Connecting starts the TV application; published events go to it; its messages come back to
// the listeners. Results and listeners are called on the main thread.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application extends Channel {
    private final Service service;
    private final String id, channelId;
    private final Client me;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, List<OnMessageListener>> messageListeners = new HashMap<>();
    private boolean connected, debug;
    private OnConnectListener onConnect;
    private OnDisconnectListener onDisconnect;
    private OnClientConnectListener onClientConnect;
    private OnClientDisconnectListener onClientDisconnect;
    private OnReadyListener onReady;
    private OnErrorListener onError;

    Application(Service service, String id, String channelId) {
        this.service = service;
        this.id = id;
        this.channelId = channelId;
        me = new Client(channelId + "-" + System.identityHashCode(this), false);
    }

    String getId() { return id; }

    public Service getService() { return service; }

    public boolean isConnected() { return connected; }

    public void setDebug(boolean debug) { this.debug = debug; }

    public Map<String, Object> getParams() { return params; }

    /**
     * Always null in this stub, whereas the real SDK returns the start arguments the TV
     * application was launched with.
     */
    public Map<String, Object> getStartArgs() { return null; }

    public void connect(Result<Client> result) { connectToPlay(null, result); }

    /**
     * The attributes are ignored here, whereas the real SDK sends them to the TV with the
     * connection request; this stub only checks that the TV is still listed as present.
     */
    public void connectToPlay(Map<String, String> attributes, final Result<Client> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!Service.present().contains(service)) {
                    Error e = new Error(404, "TV not found");
                    if (result != null) result.onError(e);
                    if (onError != null) onError.onError(e);
                    return;
                }
                connected = true;
                service.join(Application.this);
                if (result != null) result.onSuccess(me);
                if (onConnect != null) onConnect.onConnect(me);
                if (onReady != null) onReady.onReady();
            }
        });
    }

    public void disconnect(final boolean stopOnDisconnect, final Result<Client> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    if (result != null) result.onError(new Error(400, "not connected"));
                    return;
                }
                connected = false;
                service.leave(Application.this, stopOnDisconnect);
                if (onDisconnect != null) onDisconnect.onDisconnect(me);
                if (result != null) result.onSuccess(me);
            }
        });
    }

    public void closeConnection() {
        if (connected) service.leave(this, false);
        connected = false;
    }

    public void publish(String event, Object data) {
        if (connected) service.receive(event, data);
    }

    public void invokeMethod(final String method, final Map<String, Object> params, final Result<Boolean> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connected && "ms.webapplication.start".equals(method) && params != null && params.get("url") != null) {
                    service.startWebApplication(String.valueOf(params.get("url")));
                    if (result != null) result.onSuccess(true);
                } else if (result != null) {
                    result.onError(new Error(404, "method not available: " + method));
                }
            }
        });
    }

    void deliver(final Message message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageListener> ls = messageListeners.get(message.getEvent());
                if (ls != null) for (OnMessageListener l : new ArrayList<>(ls)) l.onMessage(message);
            }
        });
    }

    public void setOnConnectListener(OnConnectListener l) { onConnect = l; }

    public void setOnDisconnectListener(OnDisconnectListener l) { onDisconnect = l; }

    /**
     * Never fired in this stub, since no other client ever joins; the real SDK calls it when
     * another device connects to the same channel.
     */
    public void setOnClientConnectListener(OnClientConnectListener l) { onClientConnect = l; }

    /**
     * Likewise never fired here, unlike the real SDK, which reports each other client that leaves.
     */
    public void setOnClientDisconnectListener(OnClientDisconnectListener l) { onClientDisconnect = l; }

    public void setOnReadyListener(OnReadyListener l) { onReady = l; }

    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    public void addOnMessageListener(String event, OnMessageListener l) {
        if (!messageListeners.containsKey(event)) messageListeners.put(event, new ArrayList<OnMessageListener>());
        messageListeners.get(event).add(l);
    }

    public void removeAllListeners() {
        onConnect = null;
        onDisconnect = null;
        onClientConnect = null;
        onClientDisconnect = null;
        onReady = null;
        onError = null;
        messageListeners.clear();
    }
}
