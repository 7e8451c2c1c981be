/*
 * Forwards pager scroll progress to the owning EntryViewGroup so its indicator dot follows the
 * page being shown; the other two callbacks do nothing.
 */
package com.braberen.yctlibrary.widget.entry;

import android.support.v4.view.ViewPager;

final class EntryPageChangeListener implements ViewPager.OnPageChangeListener {
    private int pageCount;
    private EntryViewGroup viewGroup;

    public EntryPageChangeListener(EntryViewGroup viewGroup, int pageCount) {
        super();
        this.viewGroup =viewGroup;
        this.pageCount = pageCount;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float percentOffset, int offset){
        // position is the leftmost visible page, and the modulo keeps it within the dot count;
        // with 2 pages, position 1 gives 1.
        viewGroup.switchToPoint(position % pageCount);
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
