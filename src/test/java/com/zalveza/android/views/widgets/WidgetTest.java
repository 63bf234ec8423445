package com.zalveza.android.views.widgets;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.SplashActivity;
import com.zalveza.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The latest-additions widget: My List from the stand-in backend, a tap opens the app on it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static Object call(Consumer<ICallBack> request) throws InterruptedException {
        final Object[] box = new Object[1];
        request.accept((ref, data, action) -> box[0] = data);
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return box[0];
    }

    @Test
    public void widgetShowsMyListAndOpensTappedAsset() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginResponse login = (LoginResponse) call(cb -> ApiDataManager.getInstance().signInApi("demo@zalveza.test", "secret123", host, null, cb));
        String token = login.getAccessToken();
        PreferenceUtil.getInstance().setAccessToken(token);
        PreferenceUtil.getInstance().setUserProfile((UserProfile) call(cb -> ApiDataManager.getInstance().getCurrentUser(token, "eng", host, cb)));
        call(cb -> ApiDataManager.getInstance().addToMyFavouriteList("u1", "m3", token, host, cb));

        StackWidgetService.StackRemoteViewsFactory factory = (StackWidgetService.StackRemoteViewsFactory)
                Robolectric.setupService(StackWidgetService.class).onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());

        Bundle selected = new Bundle();
        selected.putParcelable(LatestAdditionWidgetProvider.EXTRA_ITEM, factory.items.get(0));
        new LatestAdditionWidgetProvider().onReceive(app, new Intent(LatestAdditionWidgetProvider.TOAST_ACTION).putExtra("SelectedItem", selected));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m3", opened.getStringExtra(IcfConstants.EXTRA_ASSET_ID));
    }
}
