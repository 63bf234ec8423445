/* Stand-in for ConnectionBuddy's state (not served by any registry); see com.zplesac.connectionbuddy.ConnectionBuddy. */
package com.zplesac.connectionbuddy.models;

public enum ConnectivityState {
    DISCONNECTED(0), CONNECTED(1);

    private final int value;

    ConnectivityState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
