/*
 * Supplies the order screen's tabbed pages: each position from 0 to 4 gets a BaseOrderFragment
 * built for the class held by the matching MyOrderActivity.PageIndex constant, with the shared
 * error listener, and is titled from that same constant. getItem stores each new fragment in a
 * per-tab field so getBaseOrderFragment can hand the current one back to callers. destroyItem
 * removes pages from the FragmentManager, so a page that scrolls back into range is built again by
 * getItem and replaces the stored field.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.lannera.yangcongtao.ui.purchase.c.BaseOrderFragment;
import com.lannera.yangcongtao.ui.purchase.c.MyOrderActivity;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    FragmentManager fm;

    BaseOrderFragment allOrderFragment, sendOrderFragment, payOrderFragment,
            receiveOrderFragment, commentOrderFragment;

    /**
     * Passed to each fragment at creation; stays null when the one-argument constructor is used.
     */
    Response.ErrorListener errorListener;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public OrderPagerAdapter(FragmentManager fm, Response.ErrorListener errorListener) {
        super(fm);
        this.fm = fm;
        this.errorListener = errorListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing in a separate transaction, ahead of the base class's detach, drops the fragment
        // entirely instead of keeping it detached, so instantiateItem cannot find it by tag later
        // and falls back to getItem.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove((Fragment) object);
        transaction.commit();
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment last built for that tab, or null for a tab not yet built or an index
     * outside 0 to 4; index 1 is the pay tab and index 2 the send tab.
     */
    public BaseOrderFragment getBaseOrderFragment(int pageIndex) {
        BaseOrderFragment fragment = null;
        switch (pageIndex) {
            case 0:
                fragment = allOrderFragment;
                break;
            case 1:
                fragment = payOrderFragment;
                break;
            case 2:
                fragment = sendOrderFragment;
                break;
            case 3:
                fragment = receiveOrderFragment;
                break;
            case 4:
                fragment = commentOrderFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // One fewer than the PageIndex constants, so the last constant never becomes a tab; for
        // example six constants would give five tabs.
        return MyOrderActivity.PageIndex.values().length - 1;
    }

    @Override
    public Fragment getItem(int position) {
        BaseOrderFragment fragment = null;
        switch (position) {
            case 0:
                allOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
                fragment = allOrderFragment;
                break;
            case 1:
                payOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
                fragment = payOrderFragment;
                break;
            case 2:
                sendOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
                fragment = sendOrderFragment;
                break;
            case 3:
                receiveOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
                fragment = receiveOrderFragment;
                break;
            case 4:
                commentOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
                fragment = commentOrderFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MyOrderActivity.PageIndex.values()[position].title;
    }
}
