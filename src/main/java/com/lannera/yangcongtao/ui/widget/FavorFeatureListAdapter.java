/*
 * Binds Home.ToplistItemBean entries to featurelist_item rows, each with a cover picture, a title
 * and a horizontal product strip. Rows are recycled through a ToplistHolder stored as the view
 * tag. The picture and the strip both remember what they last showed, so rebinding the same data
 * skips reloading. Strip images are only filled while the adapter is idle; setIdleState(true)
 * refreshes the list so rows skipped during scrolling get their images.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.Home.ToplistItemBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FavorFeatureListAdapter extends
		BaseListAdapter<Home.ToplistItemBean> {
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound inside that call.
	 */
	ToplistHolder toplistHolder = null;
	/**
	 * While false, getView binds product arrays but does not fill their images.
	 */
	private boolean bIsIdle = true;
	
	public FavorFeatureListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.featurelist_item, null);
			toplistHolder = new ToplistHolder();
			toplistHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			toplistHolder.pic = (ImageView) convertView
					.findViewById(R.id.toplist_pic);
			toplistHolder.marker_title = (TextView) convertView.findViewById(R.id.marker_title);
			toplistHolder.items = (ProductHorizontalSliding) convertView
					.findViewById(R.id.product_sliding);
			toplistHolder.toplist_image = (RelativeLayout) convertView.findViewById(R.id.toplist_image);
			toplistHolder.toplist = (RelativeLayout) convertView.findViewById(R.id.toplist_layout);
			toplistHolder.marker_title = (TextView) convertView.findViewById(R.id.marker_title);
			convertView.setTag(toplistHolder);
		} else {
			toplistHolder = (ToplistHolder) convertView.getTag();
		}

		ToplistItemBean toplistItem = mList.get(position);
		toplistHolder.id = toplistItem.id;
		final int toplistId = toplistHolder.id;
		// Holds the picture URL, not the title; this is the value the strip receives through
		// setUrl.
		final String toplistTitle = toplistItem.pic;

		if (toplistItem != null) {
			toplistHolder.marker_title.setVisibility(View.INVISIBLE);
			// The picture URL is kept as the ImageView tag. A recycled row showing URL A that is
			// asked for A again keeps its bitmap and skips the loader.
			if (toplistHolder.pic.getTag() == null
					|| !toplistHolder.pic.getTag().equals(toplistItem.pic)) {
				ImageLoader.getInstance().displayImage(toplistItem.pic,
						toplistHolder.pic, new ImageLoadingListener() {

							// The image is centered while it loads and stretched with FIT_XY once
							// the bitmap arrives.
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								((ImageView) arg1)
										.setScaleType(ScaleType.CENTER);

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								((ImageView) arg1)
										.setScaleType(ScaleType.FIT_XY);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
			toplistHolder.title.setText(toplistItem.title);

		}

		toplistHolder.pic.setTag(toplistItem.pic);
		if (toplistItem.items.size() > 0) {
			toplistHolder.items.setVisibility(View.VISIBLE);
			toplistHolder.items.setId(toplistId);
			toplistHolder.items.setUrl(toplistTitle);
			// Arrays are compared by reference, so a new list object holding the same products
			// still resets the strip and marks its images unset.
			if (toplistHolder.items.getmProductArray() == null
					|| toplistHolder.items.getmProductArray() != toplistItem.items) {
				toplistHolder.items.setmProductArray(toplistItem.items);
				toplistHolder.items.setType(2);
				toplistHolder.imagesSet = false;
			}

			// Images are filled once per array, and only while idle. During scrolling imagesSet
			// stays false, so a later idle refresh fills them.
			if (bIsIdle && !toplistHolder.imagesSet) {
				toplistHolder.items.setImageList();
				toplistHolder.imagesSet = true;
			}
		} else {
			// An empty item list hides the strip but leaves its array and imagesSet as they were.
			toplistHolder.items.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Passing true triggers notifyDataSetChanged so visible rows rebind and fill pending strip
	 * images; passing false only stops new fills.
	 */
	public void setIdleState(boolean bIsIdle) {
		this.bIsIdle = bIsIdle;
		if (this.bIsIdle) {
			notifyDataSetChanged();
		}
	}

	static class ToplistHolder {
		TextView title;
		ImageView pic;
		ProductHorizontalSliding items;
		RelativeLayout toplist_image;
		RelativeLayout toplist;
		TextView marker_title;
		int id;
		/**
		 * True once the strip's images are filled for its current array; reset whenever a
		 * different array is set.
		 */
		boolean imagesSet;
	}
}
