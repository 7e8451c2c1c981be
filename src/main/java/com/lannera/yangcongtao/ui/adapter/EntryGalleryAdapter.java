/*
 * Shows home-page banners in a RecyclerView, each row an image with a title. The adapter keeps a
 * list of Banners that updateData replaces wholesale. Each holder stores the banner it last bound
 * as its view's tag, so a tap acts on the current banner. A tap on type 1 opens the banner url in
 * WebViewActivity, type 0 passes the banner code to BannerJump, and any other type does nothing.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.Home.Banners;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.utils.BannerJump;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class EntryGalleryAdapter extends RecyclerView.Adapter {
	/**
	 * Starts empty, so an adapter built with the one-argument constructor reports zero items until
	 * updateData supplies a list.
	 */
	ArrayList<Home.Banners> mEnteys = new ArrayList<Home.Banners>();
	Context mContext;
	
	public EntryGalleryAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public EntryGalleryAdapter(Context mContext,ArrayList<Banners> banners) {
		this.mContext = mContext;
		// The caller's list is held rather than copied, so changes made to it appear after a
		// notify.
		mEnteys = banners;
	}
	
	@Override
	public int getItemCount() {
		return mEnteys.size();
	}


	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
		((EntryGalleryViewHolder)holder).bindView(mEnteys.get(position));
	}
	
	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new EntryGalleryViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.item_banner,null));
	}
	
	class EntryGalleryViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements OnClickListener {
		View galleryItem;
		ImageView imageView;
		TextView textView;
		public EntryGalleryViewHolder(View itemView) {
			super(itemView);
			galleryItem =itemView;
			imageView = (ImageView) galleryItem.findViewById(R.id.iv_banner);
			textView = (TextView) galleryItem.findViewById(R.id.tv_banner);
			this.galleryItem.setOnClickListener(this);
		}
		
		public void bindView(Home.Banners banners) {
			// Every loading stage sets FIT_XY, so the image fills the view whether it is loading,
			// loaded or failed.
			ImageLoader.getInstance().displayImage(banners.pic, imageView,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						}

					});
			textView.setText(banners.title);
			// The tag is overwritten on every bind, so a recycled row never acts on the banner it
			// showed earlier.
			this.galleryItem.setTag(banners);		
		}
		
		@Override
		public void onClick(View view) {
			Banners banner = (Banners) this.galleryItem.getTag();
			if (banner.type == 1) {
				Intent intent = new Intent(view.getContext(),
						WebViewActivity.class);
				// The web page address travels in the "url" extra.
				intent.putExtra("url", banner.url);
				view.getContext().startActivity(intent);
			} else if (banner.type == 0) {
				BannerJump.BannerLink(view.getContext(), banner.code);
			}
		
		}
	}

	public void updateData(ArrayList<Banners> mEnteys) {
		// Replaces the list reference and then redraws every row.
		this.mEnteys = mEnteys;
		this.notifyDataSetChanged();
		
	}
	
}
