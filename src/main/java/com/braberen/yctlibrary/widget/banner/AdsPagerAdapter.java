/*
 * Serves the banner's views to the pager, reusing the same few views for every position; in
 * auto-play mode it reports Integer.MAX_VALUE pages, and position modulo the list size maps any
 * position to a view.
 */
package com.braberen.yctlibrary.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class AdsPagerAdapter extends PagerAdapter {
    private AdsBanner banner;
    private List<View> items;

    public AdsPagerAdapter(AdsBanner banner, List items) {
        this.banner = banner;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return banner.mAutoPlayable ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View v = items.get(position % items.size());
        // A view already inside the pager is taken out first, because adding a view that still has
        // a parent throws; with few pages the same view is requested for several positions.
        if (container.equals(v.getParent())) container.removeView(v);
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {}
}
