package com.zalveza.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.zalveza.android.analytics.ZalvezaAnalytics;
import com.zalveza.android.controllers.utils.ZalvezaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application the manifest names sets up what the screens use unguarded (J16: analytics). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartInitialisesAnalytics() {
        assertSame(ZalvezaUtils.getInstance(), RuntimeEnvironment.getApplication());
        assertNotNull(ZalvezaAnalytics.getInstance());
    }
}
