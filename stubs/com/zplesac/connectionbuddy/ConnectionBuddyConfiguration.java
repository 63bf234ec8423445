/* Stand-in for ConnectionBuddy's configuration (not served by any registry); see ConnectionBuddy. */
package com.zplesac.connectionbuddy;

import android.content.Context;

public class ConnectionBuddyConfiguration {
    private final Context context;

    private ConnectionBuddyConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This stub's builder takes only a context, unlike the library's, which offers further
         * settings.
         */
        public ConnectionBuddyConfiguration build() {
            return new ConnectionBuddyConfiguration(context);
        }
    }
}
