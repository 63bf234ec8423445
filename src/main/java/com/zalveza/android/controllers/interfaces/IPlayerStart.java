/*
 * Single-method callback whose only argument is a from string passed by the caller.
 */
package com.zalveza.android.controllers.interfaces;

public interface IPlayerStart {
    void onCallBack(String from);
}
