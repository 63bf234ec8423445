// Stand-in for the support library's MediaRouteButton (mediarouter-v7 is not served here): a "Cast" button shown while
// a route of its selector is available; a tap lists the routes to cast to, or offers to stop casting.
package android.support.v7.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's button draws an icon and opens its own chooser or controller dialogs; this stub is
 * a TextView reading "Cast" or "Casting" that opens a plain AlertDialog.
 */
public class MediaRouteButton extends TextView {
    private MediaRouteSelector selector;
    private MediaRouter router;
    private final MediaRouter.Callback refresher = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter r, MediaRouter.RouteInfo route) { refresh(); }

        @Override
        public void onRouteRemoved(MediaRouter r, MediaRouter.RouteInfo route) { refresh(); }

        @Override
        public void onRouteSelected(MediaRouter r, MediaRouter.RouteInfo route) { refresh(); }
    };

    public MediaRouteButton(Context context) { this(context, null); }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Cast");
        setGravity(Gravity.CENTER);
        setContentDescription("Cast");
        setClickable(true);
        setVisibility(GONE);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { showDialog(); }
        });
    }

    /**
     * There is no null check here, whereas the library throws IllegalArgumentException for a null
     * selector.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
        if (router == null) {
            router = MediaRouter.getInstance(getContext());
            router.addCallback(selector, refresher, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (router != null) {
            router.addCallback(selector, refresher, 0);
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (router != null) router.removeCallback(refresher);
        super.onDetachedFromWindow();
    }

    private List<MediaRouter.RouteInfo> routes() {
        List<MediaRouter.RouteInfo> list = new ArrayList<>();
        if (router != null) for (MediaRouter.RouteInfo r : router.getRoutes()) if (!r.isDefault() && r.matchesSelector(selector)) list.add(r);
        return list;
    }

    private boolean isCasting() { return router != null && !router.getSelectedRoute().isDefault(); }

    private void refresh() {
        setVisibility(routes().isEmpty() && !isCasting() ? GONE : VISIBLE);
        setText(isCasting() ? "Casting" : "Cast");
    }

    private Activity activity() {
        for (View v = this; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            for (Context c = v.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext())
                if (c instanceof Activity) return (Activity) c;
        return null;
    }

    public boolean showDialog() {
        Activity a = activity();
        if (router == null || a == null) return false;
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        if (isCasting()) {
            b.setTitle(router.getSelectedRoute().getName()).setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) { router.selectRoute(router.getDefaultRoute()); }
            });
        } else {
            final List<MediaRouter.RouteInfo> list = routes();
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) names[i] = list.get(i).getName();
            b.setTitle("Cast to").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) { router.selectRoute(list.get(which)); }
            });
        }
        b.show();
        return true;
    }
}
