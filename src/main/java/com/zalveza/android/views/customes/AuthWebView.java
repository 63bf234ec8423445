package com.zalveza.android.views.customes;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view for the sign-in and sign-up pages. The pages end the flow by navigating to a callback
 * URL: a query holding access_token (with secure_token, expires_in and bonus) means success, and a
 * last path segment "close" means the user closed the page.
 */
public class AuthWebView extends WebView {

    public interface AuthWebViewListener {
        void onPageLoadingProgressChanged(int progress);

        void onPageError(int errorCode, String description, String failingUrl);

        void onAuthSuccessful(String accessToken, String secureToken, String expireIn, Boolean amoBonus);

        void onCloseButtonClicked();
    }

    private AuthWebViewListener mListener;

    public AuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mListener != null) mListener.onPageLoadingProgressChanged(newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleCallbackUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) mListener.onPageError(errorCode, description, failingUrl);
            }
        });
    }

    public void setAuthWebViewListener(AuthWebViewListener listener) {
        mListener = listener;
    }

    public void load(String url) {
        loadUrl(url);
    }

    private boolean handleCallbackUrl(String url) {
        Uri uri = Uri.parse(url);
        if (mListener == null) return false;
        if (uri.isHierarchical() && uri.getQueryParameter("access_token") != null) {
            mListener.onAuthSuccessful(uri.getQueryParameter("access_token"), uri.getQueryParameter("secure_token"),
                    uri.getQueryParameter("expires_in"), Boolean.valueOf(uri.getQueryParameter("bonus")));
            return true;
        }
        if ("close".equals(uri.getLastPathSegment())) {
            mListener.onCloseButtonClicked();
            return true;
        }
        return false;
    }
}
