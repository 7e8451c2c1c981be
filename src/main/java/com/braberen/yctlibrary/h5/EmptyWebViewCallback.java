/*
 * Do-nothing WebViewCallback: every method has an empty body, so each page event is ignored.
 */
package com.braberen.yctlibrary.h5;

public class EmptyWebViewCallback implements WebViewCallback {
    @Override
    public void onPageStarted() {
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onReceivedError() {
    }


}
