/*
 * Keeps the banner's dots in step with the pager by reducing the scrolled position modulo the page
 * count given at creation.
 */
package com.braberen.yctlibrary.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

final class AdsPageChangeListener implements ViewPager.OnPageChangeListener {
    private AdsBanner banner;
    private int pageCount;
    public AdsPageChangeListener(AdsBanner banner, int pageCount) {
        this.banner = banner;
        this.pageCount = pageCount;
    }
    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, position is the page at the left edge, e.g. 1073741821 with 4 pages
        // selects dot 1; nothing happens while the dots are hidden.
        if (banner.mIndicatorLayout.getVisibility() == View.VISIBLE) banner.switchToPoint(position % pageCount);
    }

    @Override
    public final void onPageSelected(int position) {}
}
