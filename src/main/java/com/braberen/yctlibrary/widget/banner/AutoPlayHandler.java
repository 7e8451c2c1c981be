/*
 * Drives the banner's auto play: each tick moves the pager one page forward with animation and
 * schedules the next tick after mAutoPlayInterval.
 */
package com.braberen.yctlibrary.widget.banner;

import android.os.Handler;
import android.os.Message;

final class AutoPlayHandler extends Handler {
    private AdsBanner banner;
    AutoPlayHandler(AdsBanner banner) {
        this.banner = banner;
    }
    @Override
    public final void handleMessage(Message msg) {
        // The chain ends when no adapter is set or it has at most one page.
        if (banner.mViewPager.getAdapter() != null && banner.mViewPager.getAdapter().getCount() > 1) {
            banner.mViewPager.setCurrentItem(banner.mViewPager.getCurrentItem() + 1);
            banner.mAutoPlayHandler.sendEmptyMessageDelayed(1000, banner.mAutoPlayInterval);
        }
    }
}
