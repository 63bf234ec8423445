/* Stand-in for ConnectionBuddy's listener (not served by any registry); see com.zplesac.connectionbuddy.ConnectionBuddy. */
package com.zplesac.connectionbuddy.interfaces;

import com.zplesac.connectionbuddy.models.ConnectivityEvent;

public interface ConnectivityChangeListener {
    void onConnectionChange(ConnectivityEvent event);
}
