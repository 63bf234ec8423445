/*
 * Checks the latest-additions widget end to end against the test server: a signed-in user adds one
 * asset to My List, and the widget service's factory loads it as its only item. A tap broadcast
 * built from that item must then start SplashActivity with the asset's id.
 */
package com.zalveza.android.views.widgets;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalveza.android.StandInServerTest;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The latest-additions widget: My List from the stand-in backend, a tap opens the app on it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends StandInServerTest {

    public WidgetTest() {
        super(500, 0, 10, FRESH_SERVER | NULL_ON_TIMEOUT);
    }

    @Test
    public void widgetShowsMyListAndOpensTappedAsset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String token = signIn(host, "demo@zalveza.test").getAccessToken();
        // The favourite is added before the factory loads, because the count of 1 asserted below
        // has to include it.
        call(cb -> ApiDataManager.getInstance().addToMyFavouriteList("u1", "m3", token, host, cb));

        StackWidgetService.StackRemoteViewsFactory factory = (StackWidgetService.StackRemoteViewsFactory)
                Robolectric.setupService(StackWidgetService.class).onGetViewFactory(new Intent());
        // onDataSetChanged is called by hand, as the widget host would call it, so the factory
        // loads its items before getCount is checked.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());

        Bundle selected = new Bundle();
        // The tapped item goes into a Bundle under EXTRA_ITEM, and that Bundle goes under
        // "SelectedItem" on a TOAST_ACTION intent, the form in which onReceive gets it here.
        selected.putParcelable(LatestAdditionWidgetProvider.EXTRA_ITEM, factory.items.get(0));
        new LatestAdditionWidgetProvider().onReceive(app, new Intent(LatestAdditionWidgetProvider.TOAST_ACTION).putExtra("SelectedItem", selected));
        // The provider's onReceive starts the activity itself, so the next started Intent is the
        // one the two asserts check.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m3", opened.getStringExtra(IcfConstants.EXTRA_ASSET_ID));
    }
}
