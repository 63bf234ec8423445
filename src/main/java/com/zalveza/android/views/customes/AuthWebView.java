package com.zalveza.android.views.customes;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * Web view for the sign-in and sign-up pages. The pages end the flow by navigating to a callback
 * URL: a query holding access_token (with secure_token, expires_in and bonus) means success, and a
 * last path segment "close" means the user closed the page.
 */
public class AuthWebView extends MyAccountWebView {

    public interface AuthWebViewListener extends MyAccountWebViewListener {
        void onAuthSuccessful(String accessToken, String secureToken, String expireIn, Boolean amoBonus);
    }

    public AuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthWebViewListener(AuthWebViewListener listener) {
        setMyAccountWebViewListener(listener);
    }

    @Override
    protected boolean handleCallbackUrl(Uri uri, MyAccountWebViewListener listener) {
        if (uri.isHierarchical() && uri.getQueryParameter("access_token") != null) {
            ((AuthWebViewListener) listener).onAuthSuccessful(uri.getQueryParameter("access_token"),
                    uri.getQueryParameter("secure_token"), uri.getQueryParameter("expires_in"),
                    Boolean.valueOf(uri.getQueryParameter("bonus")));
            return true;
        }
        return super.handleCallbackUrl(uri, listener);
    }
}
