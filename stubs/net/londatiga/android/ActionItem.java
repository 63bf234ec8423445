package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the QuickAction library's ActionItem (net.londatiga.android, not served on Maven
 * Central): one entry of a QuickAction menu, an id with a title and an optional icon.
 */
public class ActionItem {
    private final int actionId;
    final String title;
    final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }
}
