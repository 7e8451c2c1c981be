/*
 * WebViewClient that forwards page start, page finish and load error to an optional listener after
 * the default WebViewClient handling has run; the listener can be given at construction or swapped
 * later with setWebViewListener.
 */
package com.braberen.yctlibrary.h5;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that reports the page lifecycle to its listener.
 */
public class BaseWebViewClient<L extends WebViewCallback> extends WebViewClient {

    protected L mWebViewListener;

    public BaseWebViewClient(L listener) {
        this.mWebViewListener = listener;
    }

    /**
     * Raw-typed client with no listener, so each callback only runs the default handling until
     * setWebViewListener is called.
     */
    public static BaseWebViewClient newWebViewClient() {
        return new BaseWebViewClient(null);
    }

    /**
     * Returns this so it can be chained onto newWebViewClient.
     */
    public BaseWebViewClient setWebViewListener(L listener) {
        this.mWebViewListener = listener;
        return this;
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mWebViewListener != null) {
            mWebViewListener.onPageStarted();
        }
    }

    @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebViewListener != null) {
            mWebViewListener.onPageFinished();
        }
    }

    /**
     * The URL, code and description are not passed on; the listener only learns that an error
     * occurred.
     */
    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mWebViewListener != null) {
            mWebViewListener.onReceivedError();
        }
    }
}
