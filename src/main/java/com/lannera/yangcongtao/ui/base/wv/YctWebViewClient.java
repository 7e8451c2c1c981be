/*
 * Intercepts every navigation in the web view. Links starting with yct trigger a JavaScript call
 * in the page and report their action to the listener, while all other links are loaded into the
 * same view.
 */
package com.lannera.yangcongtao.ui.base.wv;

import android.webkit.WebView;

import com.braberen.yctlibrary.h5.BaseWebViewClient;
import com.braberen.yctlibrary.h5.WebViewCallback;

public class YctWebViewClient extends BaseWebViewClient<YctWebViewClient.YctH5CommunicationListener>
{

    /**
     * @param l
     *            回调的listener
     */
    public YctWebViewClient(YctH5CommunicationListener l)
    {
        super(l);
    }

    /**
     * Adds the action callback to the base WebViewCallback events; YctWebViewActivity implements
     * it.
     */
    public interface YctH5CommunicationListener extends WebViewCallback
    {
        void onAction(String action);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String scheme)
    {
        UrlScheme ja = new UrlScheme(scheme);
        ja.getParams();
        if (ja.isScheme()) {
            view.loadUrl(H5Protocol.baseJsActionUrl);
            String action = ja.getAction();
            mWebViewListener.onAction(action);
        } else {
            view.loadUrl(scheme);
        }
        // Returning true means the WebView never loads the URL by itself, so non-yct links load
        // only through the loadUrl call above.
        return true;
    }
}
