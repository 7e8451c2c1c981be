/*
 * Builds the order-list pages, one BaseOrderFragment per tab, whose class and title come from the
 * MyOrderActivity.PageIndex entry at the same position. Each fragment created in getItem is kept
 * in a per-position field so getBaseOrderFragment can return it later. When a page is destroyed,
 * its fragment is removed from the manager, so coming back to it builds a fresh one.
 */
package com.lannera.yangcongtao.ui.cart;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.android.volley.Response;

public class OrderPagerAdapter extends FragmentPagerAdapter {
	FragmentManager fm;
	BaseOrderFragment allOrderFragment;
	BaseOrderFragment payOrderFragment;
	BaseOrderFragment sendOrderFragment;
	BaseOrderFragment receiveOrderFragment;
	BaseOrderFragment commentOrderFragment;
	Response.ErrorListener errorListener;

	public OrderPagerAdapter(FragmentManager fm, Response.ErrorListener errorListener) {
		super(fm);
		this.fm = fm;
		this.errorListener = errorListener;
	}

	/**
	 * With this constructor the error listener stays null and is passed on as null to every page.
	 */
	public OrderPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	/**
	 * Returns null for a position whose page has not been created yet, and the newest instance
	 * after a page is rebuilt.
	 */
	public BaseOrderFragment getBaseOrderFragment(int position) {
		switch (position) {
		case 0:
			return allOrderFragment;
		case 1:
			return payOrderFragment;
		case 2:
			return sendOrderFragment;
		case 3:
			return receiveOrderFragment;
		case 4:
			return commentOrderFragment;
		default:
			return null;
		}

	}



	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			allOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
			return allOrderFragment;
		case 1:
			payOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
			return payOrderFragment;
		case 2:
			sendOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
			return sendOrderFragment;
		case 3:
			receiveOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
			return receiveOrderFragment;
		case 4:
			commentOrderFragment = BaseOrderFragment.newInstance(MyOrderActivity.PageIndex.values()[position].clz, errorListener);
			return commentOrderFragment;
		default:
			return null;
		}
	}
	@Override
	public int getCount() {
		// One PageIndex entry is left out, so the last enum value never becomes a page; the
		// positions run from 0 to count - 1.
		return MyOrderActivity.PageIndex.values().length - 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return MyOrderActivity.PageIndex.values()[position].title;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the fragment in its own transaction before the base class detaches it, so the
		// next getItem for this position builds a new instance and replaces the cached field.
		FragmentTransaction trans = fm.beginTransaction();
		trans.remove((Fragment) object);
		trans.commit();
		super.destroyItem(container, position, object);
	}
}
