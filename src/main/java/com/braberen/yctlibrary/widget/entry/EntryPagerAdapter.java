/*
 * Serves a fixed list of views to a ViewPager, one page per view. Each page object is the view
 * itself, added to the container on demand, and destroyItem never removes it.
 */
package com.braberen.yctlibrary.widget.entry;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class EntryPagerAdapter extends PagerAdapter {
    private List<View> views;

    public EntryPagerAdapter(EntryViewGroup group, List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The modulo wraps positions past the end back into the list.
        View view = views.get(position % views.size());
        // addView rejects a view that already has a parent, so a copy left in this container by an
        // earlier call is detached first.
        if (container.equals(view.getParent())) {
            container.removeView(view);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object){
        return view == object;
    }
}
