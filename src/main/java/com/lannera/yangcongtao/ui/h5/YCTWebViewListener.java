/*
 * Callbacks for page start, finish, error and share; onShare also receives a WebClientListener.
 */
package com.lannera.yangcongtao.ui.h5;

public interface YCTWebViewListener {
    public void onShare(WebClientListener clientListener);

    public void onPageStarted();

    public void onPageFinished();

    public void onReceivedError();
}
