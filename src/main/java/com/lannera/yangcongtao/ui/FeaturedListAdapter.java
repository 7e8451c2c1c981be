/*
 * Binds Topics entries to recycled ListView rows, each with a title, a picture, an optional marker
 * title and a horizontal strip of products. Rows keep their views in a ViewHolder stored as the
 * view tag. Image loading for the product strip is held back while bIsIdle is false.
 * setIdleState(true) re-binds the visible rows so any strips that were held back load then.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home.Topics;
import com.lannera.yangcongtao.ui.widget.ProductHorizontalSliding;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FeaturedListAdapter extends BaseListAdapter<Topics> {

	/**
	 * False while strip images should not be loaded; changed only through setIdleState.
	 */
	private boolean bIsIdle = true;

	public FeaturedListAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_featured_list, null);

			holder = new ViewHolder();

			holder.title = (TextView) convertView
					.findViewById(R.id.adapter_featured_title);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.adapter_featured_pic);
			holder.items = (ProductHorizontalSliding) convertView
					.findViewById(R.id.items);
			holder.marker_title = (TextView) convertView
					.findViewById(R.id.marker_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Topics data = mList.get(position);
		if (data != null) {
			// INVISIBLE rather than GONE keeps the marker's space, so the row layout stays the
			// same with or without a marker.
			if (data.marker_title != null) {
				holder.marker_title.setText(data.marker_title);
				holder.marker_title.setVisibility(View.VISIBLE);
			} else {
				holder.marker_title.setVisibility(View.INVISIBLE);
			}

			ImageLoader.getInstance().displayImage(data.pic, holder.pic);

			holder.title.setText(data.title);
			if (data.items.size() > 0) {
				holder.items.setVisibility(View.VISIBLE);
				holder.items.setId(data.id);
				holder.items.setUrl(data.pic);
				// A recycled row may still hold another topic's product list. The reference check
				// detects this and resets imagesLoaded so the new list's images get loaded.
				if (holder.items.getmProductArray() == null
						|| holder.items.getmProductArray() != data.items) {
					holder.items.setmProductArray(data.items);
					holder.items.setType(2);
					holder.imagesLoaded = false;
				}
				// Images load at most once per product list: only when the list is idle and this
				// holder has not loaded them yet.
				if (bIsIdle && !holder.imagesLoaded) {
					holder.items.setImageList();
					holder.imagesLoaded = true;
				}
			} else {
				holder.items.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	public void setIdleState(boolean idle) {
		bIsIdle = idle;
		if (bIsIdle) {
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {

		TextView title;
		ImageView pic;
		ProductHorizontalSliding items;
		TextView marker_title;
		/**
		 * Whether the strip's images were loaded for its current product array; reset whenever
		 * that array is replaced.
		 */
		boolean imagesLoaded;

	}

}
