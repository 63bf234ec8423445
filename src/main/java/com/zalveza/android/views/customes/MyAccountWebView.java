/*
 * WebView with JavaScript enabled that passes page progress and load errors to one listener and
 * lets handleCallbackUrl intercept each navigation. While no listener is set, progress and errors
 * are dropped and every URL loads normally. Subclasses extend handleCallbackUrl to recognise
 * further callback URLs and fall back to this close check.
 */
package com.zalveza.android.views.customes;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view for the account and subscription pages. Navigating to a URL whose last path segment is
 * "close" closes the page.
 */
public class MyAccountWebView extends WebView {

    public interface MyAccountWebViewListener {
        void onPageLoadingProgressChanged(int progress);

        void onPageError(int errorCode, String description, String failingUrl);

        void onCloseButtonClicked();
    }

    private MyAccountWebViewListener mListener;

    public MyAccountWebView(Context context, AttributeSet attrs) {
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
                // Returning true cancels the navigation, so a recognised callback URL is never
                // loaded into the page; any other URL loads as usual.
                return mListener != null && handleCallbackUrl(Uri.parse(url), mListener);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) mListener.onPageError(errorCode, description, failingUrl);
            }
        });
    }

    public void setMyAccountWebViewListener(MyAccountWebViewListener listener) {
        mListener = listener;
    }

    public void load(String url) {
        loadUrl(url);
    }

    /** Takes the page's callback URL; true when it ended the flow. */
    protected boolean handleCallbackUrl(Uri uri, MyAccountWebViewListener listener) {
        // equals is called on the literal, so a URI with no path segments, where
        // getLastPathSegment gives null, falls through to false.
        if ("close".equals(uri.getLastPathSegment())) {
            listener.onCloseButtonClicked();
            return true;
        }
        return false;
    }
}
