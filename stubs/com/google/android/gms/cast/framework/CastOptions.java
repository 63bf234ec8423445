// Stand-in for the Google Cast framework's CastOptions (not served here): the receiver application to launch and the
// app's expanded-controller activity.
package com.google.android.gms.cast.framework;

public final class CastOptions {
    private String receiverApplicationId, expandedControllerActivityClassName;

    public String getReceiverApplicationId() { return receiverApplicationId; }

    public String getExpandedControllerActivityClassName() { return expandedControllerActivityClassName; }

    public static final class Builder {
        private final CastOptions o = new CastOptions();

        public Builder setReceiverApplicationId(String id) { o.receiverApplicationId = id; return this; }

        public Builder setExpandedControllerActivityClassName(String name) { o.expandedControllerActivityClassName = name; return this; }

        public CastOptions build() { return o; }
    }
}
