/*
 * Generic untyped callback of source, payload and action; ContentManager compares the action with
 * ApiDataManager.SUCCESS.
 */
package com.zalveza.android.controllers.interfaces;

public interface ICallBack {
    void onCallBack(Object ref, Object data, Object action);
}
