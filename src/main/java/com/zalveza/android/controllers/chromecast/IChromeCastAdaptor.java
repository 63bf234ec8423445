/*
 * Declares a cast adaptor whose three setters return the adaptor itself, so an Activity, callback
 * and ModelCast can be chained before the connection, discovery and subtitle calls.
 */
package com.zalveza.android.controllers.chromecast;

import android.app.Activity;

import com.zalveza.android.controllers.interfaces.ICallBack;

public interface IChromeCastAdaptor {

    IChromeCastAdaptor setActivity(Activity activity);

    IChromeCastAdaptor setCallback(ICallBack callback);

    IChromeCastAdaptor setModelCast(ModelCast modelCast);

    void connect();

    void startDiscovering();

    void stopDiscovering();

    void init();

    void disconnect();

    void subtitle();
}
