/*
 * Stand-in for the ConnectionBuddy library (com.zplesac.connectionbuddy), which no registry serves. Only the
 * members the app calls. One receiver for Android's connectivity broadcast reads ConnectivityManager and tells
 * every registered listener when the state differs from the last one it was told; registering tells the current
 * state at once unless this holder (by class) was already told it. clearNetworkCache forgets that last state
 * when a screen starts fresh (no saved state). init must be called first (at app start).
 */
package com.zplesac.connectionbuddy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;
import com.zplesac.connectionbuddy.models.ConnectivityState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionBuddy {
    private static final ConnectionBuddy INSTANCE = new ConnectionBuddy();
    private final Map<Object, ConnectivityChangeListener> listeners = new LinkedHashMap<>();
    private final Map<String, ConnectivityState> lastStates = new HashMap<>();
    private ConnectionBuddyConfiguration configuration;
    private BroadcastReceiver receiver;

    public static ConnectionBuddy getInstance() {
        return INSTANCE;
    }

    /* Each call starts afresh with the given application context (the last call wins). */
    public synchronized void init(ConnectionBuddyConfiguration configuration) {
        this.configuration = configuration;
        listeners.clear();
        lastStates.clear();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (this != receiver) return;
                for (Map.Entry<Object, ConnectivityChangeListener> e : new HashMap<>(listeners).entrySet()) {
                    notifyIfChanged(e.getKey(), e.getValue());
                }
            }
        };
        configuration.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerForConnectivityEvents(Object object, ConnectivityChangeListener listener) {
        if (configuration == null) throw new IllegalStateException("ConnectionBuddy.init was not called");
        listeners.put(object, listener);
        notifyIfChanged(object, listener);
    }

    public void unregisterFromConnectivityEvents(Object object) {
        listeners.remove(object);
    }

    public void clearNetworkCache(Object object, Bundle savedInstanceState) {
        if (savedInstanceState == null) lastStates.remove(object.getClass().getName());
    }

    private void notifyIfChanged(Object object, ConnectivityChangeListener listener) {
        ConnectivityManager manager = (ConnectivityManager) configuration.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        ConnectivityState state = info != null && info.isConnected() ? ConnectivityState.CONNECTED : ConnectivityState.DISCONNECTED;
        if (lastStates.put(object.getClass().getName(), state) != state) {
            listener.onConnectionChange(new ConnectivityEvent(state));
        }
    }
}
