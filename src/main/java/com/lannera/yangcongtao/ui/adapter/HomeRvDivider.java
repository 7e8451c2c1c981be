/*
 * Sets item offsets for the home page's vertical RecyclerView. The first two positions get a
 * one-pixel bottom gap, and after them view type 0 gets no offset while every other type gets
 * mMarginEdge on both sides and mSpace below.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannera.yangcongtao.ui.base.rv.IdDividerList;

public class HomeRvDivider extends IdDividerList {
	private int mMarginEdge;
	
	public HomeRvDivider(int space) {
		super(LinearLayoutManager.VERTICAL,space,0);
	}
	
	public HomeRvDivider(int space,int leftRightEdge) {
		this(space);
		// The one-argument constructor leaves this at 0, so rows built that way get no side
		// margin.
		this.mMarginEdge = leftRightEdge;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent,
			android.support.v7.widget.RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
	}
	@Override
	protected void setDividerTactful(Rect outRect, View view,
			RecyclerView parent) {
		int position = parent.getChildAdapterPosition(view);

		if (position == 0 || position==1) {
			outRect.set(0, 0, 0, 1);
		} else {
			android.support.v7.widget.RecyclerView.Adapter adapter = parent.getAdapter();
			int type = adapter.getItemViewType(position);
			if (type == 0) {
				outRect.set(0, 0, 0, 0);	
			}else{
				// For example, with mMarginEdge 16 and mSpace 10, a row at position 3 of type 5
				// gets offsets 16, 0, 16, 10.
				outRect.set(mMarginEdge, 0, mMarginEdge, mSpace);
			}
		}
	}


}
