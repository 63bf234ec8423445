// Stand-in for the Google Cast framework's CastButtonFactory (not served here): gives a MediaRouteButton (or a menu
// item's MediaRouteButton action view) the cast route selector of the shared CastContext.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {}

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        if (button != null) button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        MediaRouteButton button;
        if (item.getActionView() instanceof MediaRouteButton) button = (MediaRouteButton) item.getActionView();
        else item.setActionView(button = new MediaRouteButton(context));
        setUpMediaRouteButton(context, button);
        // as the real route action provider, the button (shown while a device is found) decides the item's visibility
        item.setVisible(true);
        return item;
    }
}
