/*
 * Untyped source, data and action callback, shaped like ICallBack but declared as its own type.
 */
package com.zalveza.android.controllers.interfaces;

public interface ICallBackChromeCastStatus {
    void onCallBack(Object ref, Object data, Object action);
}
