package com.lannera.yangcongtao.utils;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets a page's video go full screen. onShowCustomView hides the normal layout (nonVideoLayout)
 * and puts the page's video view into videoLayout; onHideCustomView undoes it. The callback is
 * told each switch, so the screen can change orientation and window flags.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View mNonVideoLayout;
    private final ViewGroup mVideoLayout;
    private final View mLoadingView;

    private View mVideoView;
    private CustomViewCallback mVideoViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    /**
     * loadingView is shown while the video gets ready; it may be null. webView is the page's view.
     */
    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
            VideoEnabledWebView webView) {
        mNonVideoLayout = nonVideoLayout;
        mVideoLayout = videoLayout;
        mLoadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mVideoView != null) {
            // Already showing one: the new view is refused.
            callback.onCustomViewHidden();
            return;
        }
        mVideoView = view;
        mVideoViewCallback = callback;
        if (mNonVideoLayout != null) {
            mNonVideoLayout.setVisibility(View.INVISIBLE);
        }
        if (mVideoLayout != null) {
            mVideoLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoLayout.setVisibility(View.VISIBLE);
        }
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mVideoView == null) {
            return;
        }
        if (mVideoLayout != null) {
            mVideoLayout.removeView(mVideoView);
            mVideoLayout.setVisibility(View.INVISIBLE);
        }
        if (mNonVideoLayout != null) {
            mNonVideoLayout.setVisibility(View.VISIBLE);
        }
        CustomViewCallback callback = mVideoViewCallback;
        mVideoView = null;
        mVideoViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            return mLoadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
