/*
 * Three parameterless hooks for a page starting, finishing and failing to load.
 */
package com.braberen.yctlibrary.h5;

public interface WebViewCallback {
    void onPageStarted();

    void onPageFinished();

    void onReceivedError();
}
