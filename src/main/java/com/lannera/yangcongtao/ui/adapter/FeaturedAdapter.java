/*
 * Shows featured topics as a vertical list. Each row has a picture and titles and, when the topic
 * has items, a nested horizontal product gallery. Topic lists arrive through refreshMore or
 * updateData and are kept in mFeaturedList. disposalData then wraps them as TypeData entries of
 * type it_feature in the base class's mDataList, which bindView reads. Attached holders are
 * tracked so that setRvIdle can redraw their nested galleries, and a nested gallery is told when
 * its parent row is recycled.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.Home.Topics;
import com.lannera.yangcongtao.ui.Html5TopicsActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FeaturedAdapter extends BaseRefreshAdapter<Home.Topics, OnRefreshListener> {

	ArrayList<Home.Topics> mFeaturedList;
	/**
	 * Holds only the holders currently attached to the window; the attach and detach callbacks
	 * below fill and empty it.
	 */
	Set<BaseViewHolder> holderSet = new HashSet<BaseViewHolder>();
	private boolean mIsIdle = true;
	private static final int it_feature=10;
	public FeaturedAdapter(OnRefreshListener context) {
		super(context);
	}
	
	class FeaturedViewHolder extends BaseViewHolder implements OnClickListener{
		ImageView pic;
		TextView marker_title;
		TextView title;
		RecyclerView topicsGallery;
		RelativeLayout toplist;
		RelativeLayout toplist_image;
		RelativeLayout rlTopicFlashBuy;
		ProductGalleryAdapter mAdapter;
		int id;
		final FeaturedAdapter adapter;
		public FeaturedViewHolder( FeaturedAdapter adapter,ViewGroup parent) {
			// Inflating against the parent without attaching gives the row the parent's layout
			// params; RecyclerView adds the view itself.
			super(LayoutInflater.from(adapter.context).inflate(R.layout.featured_item, parent,false));
			this.adapter=adapter;
			initView();
			initEvent();
			
		}
		
		private void initEvent() {
			itemView.setOnClickListener(this);
		}

		private void initView() {
			title = (TextView) fv(R.id.tv_topic_title);
			pic = (ImageView) fv(R.id.iv_product_pic);
			marker_title = (TextView) fv(R.id.marker_title);
			toplist_image = (RelativeLayout) fv(R.id.toplist_image);
			toplist = (RelativeLayout) fv(R.id.toplist);

			rlTopicFlashBuy = (RelativeLayout) fv(R.id.rl_topic_flash_buy);
			topicsGallery = (RecyclerView) fv(R.id.topics_gallery);
			// The inner horizontal list takes no part in nested scrolling, which leaves vertical
			// scrolling to the outer list.
			topicsGallery.setNestedScrollingEnabled(false);
			LinearLayoutManager layoutManager = new LinearLayoutManager(topicsGallery.getContext());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			topicsGallery.setLayoutManager(layoutManager);
			topicsGallery.setItemAnimator(new DefaultItemAnimator());
			mAdapter = new ProductGalleryAdapter(null);
			topicsGallery.setAdapter(mAdapter);
		}

		@Override
		public void bindView(int i) {
			final Home.Topics topics = adapter.mDataList.get(i).data;
		if (topics != null){
			id = topics.id;
			marker_title.setText(topics.marker_title);
			title.setText(topics.title);
			// reload only when the image shown is not already this topic's picture
			if (pic.getTag()==null || !pic.getTag().equals(topics.pic)) {
				ImageLoader.getInstance().displayImage(topics.pic, pic,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							pic.setScaleType(ImageView.ScaleType.FIT_XY);
							// The tag is set only after a successful load, so a failed or
							// unfinished load is retried on the next bind.
							pic.setTag(topics.pic);
						}
		
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pic.setScaleType(ImageView.ScaleType.CENTER);
						}
		
					});
				}
			
			if (topics.items != null && topics.items.size() > 0) {
				// Both views are made visible again here because this holder may have hidden them
				// for an earlier topic that had no items.
				rlTopicFlashBuy.setVisibility(View.VISIBLE);
				topicsGallery.setVisibility(View.VISIBLE);
				
				mAdapter.updateDataSet(topics, 2);
			}
			else{
				topicsGallery.setVisibility(View.GONE);
				rlTopicFlashBuy.setVisibility(View.GONE);
			}
		}
		// onClick reads this tag, so a tap acts on the topic bound last.
		itemView.setTag(topics);
		}

		@Override
		public void onClick(View view) {
			Home.Topics topics = (Home.Topics) itemView.getTag();
			// Modes other than 1 and 2 ignore the tap.
			if(topics.show_mode == 1){
				TopicsActivity.startActivity(itemView.getContext(), topics.id, topics.marker_title);
			}else if(topics.show_mode == 2){
				Html5TopicsActivity.startActivity(itemView.getContext(), topics.id+"");
			}
		}
	}
	
	@Override
	protected void disposalData() {
		// mFeaturedList must be set before this runs. Each topic becomes one appended entry, so
		// three topics add three rows of type it_feature.
		for (Home.Topics topics : mFeaturedList) {
			TypeData<Home.Topics> data= new TypeData<Topics>();
			data.type=it_feature;
			data.data=topics;
			mDataList.add(data);
		}
	}

	@Override
	protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
		return new FeaturedViewHolder(this,parent);
	}
	@Override
	public void onViewAttachedToWindow(BaseViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		holderSet.add(holder);
	}
	
	@Override
	public void onViewDetachedFromWindow(BaseViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		holderSet.remove(holder);
	}

	@Override
	public void onViewRecycled(BaseViewHolder holder) {
		super.onViewRecycled(holder);
		// Only featured rows own a nested gallery, so other holder types from the base class are
		// skipped.
		if (holder instanceof FeaturedAdapter.FeaturedViewHolder) {
			FeaturedViewHolder featuredHolder = (FeaturedViewHolder) holder;
			featuredHolder.mAdapter.onParentRecycled();
		}
	}
	
	@Override
	public void refreshMore(ArrayList<Topics> list) {
		// disposalData reads mFeaturedList, so the list is stored before control passes to the
		// base class.
		mFeaturedList = list;
		super.refreshMore(list);
	}
	
	public void setRvIdle(boolean isIdle) {
		this.mIsIdle = isIdle;
		// Only holders in holderSet, the ones currently attached, have their nested gallery
		// redrawn.
		for (BaseViewHolder holder : holderSet) {
			if (holder instanceof FeaturedViewHolder) {
				FeaturedViewHolder featuredHolder = (FeaturedViewHolder) holder;
				featuredHolder.mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void updateData(ArrayList<Home.Topics> mFeaturedList) {
		// Stores the list for disposalData, then runs the base class's no-argument update.
		this.mFeaturedList = mFeaturedList;
		updateData();
	}
	
}
