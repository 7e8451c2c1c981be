/*
 * Web view screen that enables JavaScript and sends every page navigation through a
 * YctWebViewClient. It registers itself as that client's listener, so intercepted yct links arrive
 * in onAction, and page start, finish and error events arrive through the same listener.
 */
package com.lannera.yangcongtao.ui.base.wv;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braberen.yctlibrary.h5.BaseWebViewActivity;

public class YctWebViewActivity extends BaseWebViewActivity implements
        YctWebViewClient.YctH5CommunicationListener
{
    @Override
    protected void setUpWebView()
    {
        // The base setup runs first, then JavaScript is enabled so the javascript: URL the client
        // loads can run. Both clients are set afterwards, so they are the ones in effect.
        super.setUpWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webViewClient = new YctWebViewClient(this);
        webView.setWebViewClient(webViewClient);
    }
    
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result)
        {
            return super.onJsAlert(view, url, message, result);
        }
    };

    @Override
    public void onPageStarted()
    {
    }

    @Override
    public void onPageFinished()
    {
    }

    @Override
    public void onReceivedError()
    {
    }

    @Override
    public void onAction(String action)
    {

    }
}
