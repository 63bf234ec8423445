package com.zalveza.android.views.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zalveza.android.R;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.SplashActivity;

/**
 * Implementation of App Widget functionality.
 */
public class LatestAdditionWidgetProvider extends AppWidgetProvider {

    /**
     * Action of the template that grid item taps fill in; handled in onReceive.
     */
    public static final String TOAST_ACTION = "com.example.android.stackwidget.TOAST_ACTION";
    /**
     * Action sent by the sync button; rebinds the grid adapter.
     */
    public static final String REFRESH_ACTION = "com.example.android.myproject.REQUEST_WIDGET_UPDATE";

    public static final String EXTRA_ITEM = "com.example.android.stackwidget.EXTRA_ITEM";
    /**
     * Static, so one counter is shared by every widget instance; it starts at 1 on each process
     * start and rises by one each time a refresh PendingIntent is built.
     */
    private static int mClickCount = 1;


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(TOAST_ACTION)) {
            // Defaults to 0 when the extra is missing.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Only a tap whose fill-in intent carries the SelectedItem bundle opens content;
            // without it the broadcast does nothing here.
            if (intent.getBundleExtra("SelectedItem") != null) {
                Bundle b = intent.getBundleExtra("SelectedItem");
                WidgetItem selectedItem = b.getParcelable(EXTRA_ITEM);
                // The incoming broadcast is reused, so its action and all its extras, including
                // the SelectedItem bundle and widget id, go on to SplashActivity.
                intent.setClass(context,SplashActivity.class);
                // NEW_TASK is required because the activity is started from a receiver context,
                // not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(IcfConstants.EXTRA_ASSET_ID,selectedItem.item.getId());
                context.startActivity(intent);
            }

        } else if (intent.getAction().equals(REFRESH_ACTION)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            updateWidgetPictureAndButtonListener(context, appWidgetId);

        }
        // Standard widget broadcasts reach onUpdate, onDeleted and the other callbacks only
        // through this call.
        super.onReceive(context, intent);
    }


    private void updateWidgetPictureAndButtonListener(Context context, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);

        // This reads the counter before refreshWidgetButtonPendingIntent bumps it. In the first
        // pass the adapter gets 1 and the counter moves to 2; the next pass gets 2.
        remoteViews.setRemoteAdapter(appWidgetId, R.id.grid_view, updateWidgetIntent(context, appWidgetId));

        // Set the StackWidget's empty view
        remoteViews.setEmptyView(R.id.grid_view, R.id.empty_view);

        // This section makes it possible for items to have individualized behavior.
        // It does this by setting up a pending intent template. Individuals items of a collection
        // cannot set up their own pending intents. Instead, the collection as a whole sets
        // up a pending intent template, and the individual items set a specific fill-in.
        remoteViews.setPendingIntentTemplate(R.id.grid_view, contentWidgetButtonPendingIntent(context, appWidgetId));

        remoteViews.setOnClickPendingIntent(R.id.ib_sync,refreshWidgetButtonPendingIntent(context,appWidgetId));

        ComponentName currentWidget = new ComponentName(context, LatestAdditionWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName applies these views to every instance of this provider, while
        // the adapter above is bound with the single id passed in.
        manager.updateAppWidget(currentWidget, remoteViews);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each instance gets its own RemoteViews, so its adapter and intents are bound to its own
        // id.
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

            remoteViews.setRemoteAdapter(appWidgetIds[i], R.id.grid_view, updateWidgetIntent(context, appWidgetIds[i]));

            // Set the StackWidget's empty view
            remoteViews.setEmptyView(R.id.grid_view, R.id.empty_view);

            // This section makes it possible for items to have individualized behavior.
            // It does this by setting up a pending intent template. Individuals items of a collection
            // cannot set up their own pending intents. Instead, the collection as a whole sets
            // up a pending intent template, and the individual items set a specific fill-in.
            remoteViews.setPendingIntentTemplate(R.id.grid_view, contentWidgetButtonPendingIntent(context, appWidgetIds[i]));

            remoteViews.setOnClickPendingIntent(R.id.ib_sync, refreshWidgetButtonPendingIntent(context, appWidgetIds[i]));

            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public static Intent updateWidgetIntent(Context context, int appWidgetId){
        Intent intent = new Intent(context, StackWidgetService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("RefreshCounts",mClickCount);
        // Intent equality ignores extras, so the intent's own URI form is set as its data. Intents
        // that differ only in widget id or RefreshCounts then compare unequal, and a changed count
        // makes the host treat it as a new adapter.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    public static PendingIntent refreshWidgetButtonPendingIntent(Context context , int appWidgetId){
        mClickCount++;
        Intent intentRefresh = new Intent(context, LatestAdditionWidgetProvider.class);
        intentRefresh.setAction(LatestAdditionWidgetProvider.REFRESH_ACTION);
        intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Request code 0 with no data means every widget shares one PendingIntent.
        // FLAG_UPDATE_CURRENT swaps its extras, so it carries the widget id from the most recent
        // call.
        return PendingIntent.getBroadcast(context,0,intentRefresh,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    public static PendingIntent contentWidgetButtonPendingIntent(Context context , int appWidgetId){
        Intent toastIntent = new Intent(context, LatestAdditionWidgetProvider.class);
        toastIntent.setAction(LatestAdditionWidgetProvider.TOAST_ACTION);
        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // As with the refresh intent, one shared PendingIntent whose extras are replaced on each
        // call. Per-item details arrive through the fill-in intent, not here, so it is mutable.
        return PendingIntent.getBroadcast(context, 0,
                toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }



}
