/*
 * Activity base that sets up a WebView as soon as a layout is set: setContentView inflates the
 * layout, then setUpWebView stores the WebView, enables JavaScript and installs the subclass's
 * client.
 */
package com.braberen.yctlibrary.h5;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.R;

public class BaseWebViewActivity<WVC extends BaseWebViewClient> extends BaseActivity {
    public WebView webView;
    protected WebSettings webSettings;
    public WVC webViewClient;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpWebView();
    }

    protected void setUpWebView() {
        webView = (WebView) fv(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A subclass must assign webViewClient before calling setContentView, or a plain
        // WebViewClient is installed instead.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        } else {
            webView.setWebViewClient(new WebViewClient());
        }
    }

}
