/* Stand-in for ConnectionBuddy's event (not served by any registry); see com.zplesac.connectionbuddy.ConnectionBuddy. */
package com.zplesac.connectionbuddy.models;

public class ConnectivityEvent {
    private final ConnectivityState state;

    public ConnectivityEvent(ConnectivityState state) {
        this.state = state;
    }

    public ConnectivityState getState() {
        return state;
    }
}
