/*
 * Shows a list of days as one flat Android list, where each day gives a title row followed by one
 * row per item, and product, top-list and article items each get their own layout. addData and
 * updateData let the base adapter store the days in mList, then rebuild mIndexList so each flat
 * position resolves to a day and an item index. getItem, getItemViewType and getView all read
 * through that mapping, so it must be rebuilt after any change to mList. Product rows share the
 * bIsToday flag, which their two tab labels toggle before rebinding the whole list. Images load
 * asynchronously through the shared ImageLoader instance.
 */
package com.lannera.yangcongtao.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.bean.ArticleBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class HomeListAdapter extends BaseListAdapter<Home.DaysItemBean> {
	/**
	 * View type codes; for item rows getItemViewType returns the item's own type field, so the
	 * product, top-list and article values must match the type codes carried in the data.
	 */
	private static final int TYPE_ITEM_TITLE   = 0;
	private static final int TYPE_ITEM_PRODUCT = 1;
	private static final int TYPE_ITEM_TOPLIST = 2;
	private static final int TYPE_ITEM_ARTICLE = 3;
	/**
	 * Returned by getViewTypeCount; the list recycles views per type, so this must stay above the
	 * largest type code.
	 */
	private static final int TYPE_COUNT    = 4;

	// Each row maps to { day index, item index }; item index -1 marks the day's title row.
	private ArrayList<int[]>    mIndexList    = new ArrayList<int[]>();
	/**
	 * Chooses what product rows display: true binds the product itself, false binds its tomorrow
	 * product. It starts true and is one field for the whole adapter, so a tap on any product row
	 * changes every product row.
	 */
	boolean bIsToday = true;
	/**
	 * Set whenever an article row is bound or created. The image loading listener uses the image
	 * view of the row it was started for.
	 */
	HomeListAdapter.ArticleHolder articleHolder = null;

	public HomeListAdapter(Context context) {
		super(context);
	}

	/**
	 * Fills a product row's text and images from bean, with each price shown as its c and p fields
	 * joined. A null holder is ignored, and any exception during binding is swallowed and sent as
	 * an analytics event, which leaves the row partly filled.
	 */
	private void updateProductItem(HomeListAdapter.SecKillHolder holder, final Home.ProductItemBean bean) {
		if (holder == null) {
			return;
		}
		try {
			holder.title.setText(bean.title);
			holder.oriPrice.setText(bean.price_ori.c + bean.price_ori.p);
			holder.price.setText(bean.price.c + bean.price.p);
			holder.country.setText(bean.country);
			holder.discount.setText(bean.discount);
			ImageLoader.getInstance().displayImage(bean.flag_url, holder.flag);
			ImageLoader.getInstance().displayImage(bean.pic, holder.pic);
			
		} catch (Exception e) {
			AVAnalytics.onEvent(mContext,"updateProductItem null");
		}
	}

	/**
	 * The base adapter merges the new days into mList first, then the flat index is rebuilt from
	 * scratch. For example, two days holding two items and one item give
	 * {0,-1},{0,0},{0,1},{1,-1},{1,0}.
	 */
	@Override
	public void addData(ArrayList<Home.DaysItemBean> other) {
		super.addData(other);
		mIndexList.clear();
		for (int i = 0; i < mList.size(); i++) {
			int[] index = { i, -1 };
			mIndexList.add(index);
			for (int j = 0; j < mList.get(i).items.size(); j++) {
				int[] index2 = { i, j };
				mIndexList.add(index2);
			}
		}
	}

	/**
	 * Counts straight from mList as one title row plus the item rows for each day; the example
	 * above gives 3 + 2 = 5, the same as the size of the rebuilt index.
	 */
	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < mList.size(); i++) {
			count += mList.get(i).items.size() + 1;
		}
		return count;
	}

	public boolean getIsToday(){
		return bIsToday;
	}
	/**
	 * Resolves a flat position through mIndexList, so position 2 in the example becomes day 0,
	 * item 1. Title rows hold item index -1, so this is meant for item rows only.
	 */
	@Override
	public Home.TodaysItemBean getItem(int position) {
		return mList.get(mIndexList.get(position)[0]).items.get(mIndexList.get(position)[1]);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	/**
	 * Title rows, and any call while the index is empty, report TYPE_ITEM_TITLE without calling
	 * getItem.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mIndexList.size() == 0 || mIndexList.get(position)[1] == -1) {
			return TYPE_ITEM_TITLE;
		} else {
			return getItem(position).type;
		}
	}

	/**
	 * Inflates a layout and builds its holder when no recycled view is given; otherwise it reads
	 * the holder back from the view's tag. It then binds the row's data by type. A recycled view
	 * is passed back only for its own type, so the tag holds the holder kind this type expects.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeListAdapter.SecKillHolder       secKillHolder = null;
		HomeListAdapter.ToplistHolder       toplistHolder = null;
		HomeListAdapter.TitleHolder         titleHolder   = null;
		
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM_TITLE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.main_date_item, null);
				titleHolder = new HomeListAdapter.TitleHolder();
				titleHolder.title = (TextView) convertView.findViewById(R.id.days);
				convertView.setTag(titleHolder);
				break;
			case TYPE_ITEM_PRODUCT:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.secounds_kill_item, null);
				secKillHolder = new HomeListAdapter.SecKillHolder();
				secKillHolder.title = (TextView) convertView.findViewById(R.id.days);
				secKillHolder.oriPrice = (TextView) convertView.findViewById(R.id.sec_price_ori);
				secKillHolder.price = (TextView) convertView.findViewById(R.id.sec_price);
				secKillHolder.flag = (ImageView) convertView.findViewById(R.id.sec_flag);
				secKillHolder.country = (TextView) convertView.findViewById(R.id.sec_country);
				secKillHolder.discount = (TextView) convertView.findViewById(R.id.sec_discount);
				secKillHolder.pic = (ImageView) convertView.findViewById(R.id.sec_image);
				secKillHolder.clock10 = (TextView)convertView.findViewById(R.id.clock10);
				secKillHolder.tormmow = (TextView)convertView.findViewById(R.id.tomorrow);
				secKillHolder.anchorLeft = (ImageView)convertView.findViewById(R.id.anchor_left);
				secKillHolder.anchorRight = (ImageView)convertView.findViewById(R.id.anchor_right);
				secKillHolder.shangou_layout = (RelativeLayout)convertView.findViewById(R.id.shanggou_top_layout);
				secKillHolder.robbed = (ImageView)convertView.findViewById(R.id.sec_robbed);
				convertView.setTag(secKillHolder);

				break;
			case TYPE_ITEM_TOPLIST:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_toplist, null);
				toplistHolder = new HomeListAdapter.ToplistHolder();
				toplistHolder.title = (TextView) convertView.findViewById(R.id.days);
				toplistHolder.pic = (ImageView) convertView.findViewById(R.id.sec_image);
				convertView.setTag(toplistHolder);
				break;
			case TYPE_ITEM_ARTICLE:
				convertView =  LayoutInflater.from(mContext).inflate(R.layout.fragment_item_article, null);
				// Kept in the field rather than a local, so the field points to the most recently
				// created or bound article row.
				articleHolder = new HomeListAdapter.ArticleHolder();
				articleHolder.pic = (ImageView)convertView.findViewById(R.id.sec_image);
				convertView.setTag(articleHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_ITEM_TITLE:
				titleHolder = (HomeListAdapter.TitleHolder) convertView.getTag();
				break;
			case TYPE_ITEM_PRODUCT:
				secKillHolder = (HomeListAdapter.SecKillHolder) convertView.getTag();
				break;
			case TYPE_ITEM_TOPLIST:
				toplistHolder = (HomeListAdapter.ToplistHolder) convertView.getTag();
				break;
			case TYPE_ITEM_ARTICLE:
				articleHolder = (HomeListAdapter.ArticleHolder) convertView.getTag();
				break;
			}
		}
		
		switch (type) {
		case TYPE_ITEM_TITLE:
			// Title rows show the date of the day found through the index.
			titleHolder.title.setText(mList.get(mIndexList.get(position)[0]).date);
			break;
		case TYPE_ITEM_PRODUCT:
			final Home.ProductItemBean bean = Home.parseProductBean(getItem(position).info);
			// Clears the previous picture so a recycled row does not show another product while
			// the new image loads.
			secKillHolder.pic.setImageBitmap(null);
			// Status 2 shows the robbed image; any other value hides it, which also resets
			// recycled rows.
			if(bean.status==2){
				secKillHolder.robbed.setVisibility(View.VISIBLE);
			}else{
				secKillHolder.robbed.setVisibility(View.GONE);
			}
			// Both tab labels only set the shared flag and rebind the whole list; the visible
			// switch happens in the branch below on the next getView.
			secKillHolder.clock10.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					bIsToday = true;
					notifyDataSetChanged();
				}
			});
			secKillHolder.tormmow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					bIsToday = false;
					notifyDataSetChanged();
				}
			});
			// The tomorrow section is shown only when a tomorrow product exists and has a picture.
			if (bean.tomorrow == null) {
				secKillHolder.shangou_layout.setVisibility(View.GONE);
			} else {
				if (bean.tomorrow.pic==null) {
					secKillHolder.shangou_layout.setVisibility(View.GONE);
				}else{
					secKillHolder.shangou_layout.setVisibility(View.VISIBLE);
				}
				
			}
			
			
				// The selected tab gets orange text and its anchor; the other tab turns gray and
				// its anchor becomes invisible, so it still keeps its space in the layout.
				if(bIsToday){
					secKillHolder.anchorLeft.setVisibility(View.VISIBLE);
					secKillHolder.anchorRight.setVisibility(View.INVISIBLE);
					secKillHolder.clock10.setTextColor(mContext.getResources().getColor(R.color.main_color_orange));
					secKillHolder.tormmow.setTextColor(mContext.getResources().getColor(R.color.main_color_gray));
					if (bean!=null) {
						updateProductItem(secKillHolder, bean);
					}
				} else {
					secKillHolder.anchorLeft.setVisibility(View.INVISIBLE);
					secKillHolder.anchorRight.setVisibility(View.VISIBLE);
					secKillHolder.clock10.setTextColor(mContext.getResources().getColor(R.color.main_color_gray));
					secKillHolder.tormmow.setTextColor(mContext.getResources().getColor(R.color.main_color_orange));
					if (bean.tomorrow!=null) {
						updateProductItem(secKillHolder, bean.tomorrow);
					}
				}
			
			
			
			break;
		case TYPE_ITEM_TOPLIST:
			// A null parse result leaves the row's views untouched.
			Home.ToplistItemBean bean5 = Home.parseToplistBean(getItem(position).info);
			if (bean5 != null) {
				ImageLoader.getInstance().displayImage(bean5.pic, toplistHolder.pic);
				toplistHolder.title.setText(bean5.title);
			}
			break;
		case TYPE_ITEM_ARTICLE:
			ArticleBean bean4 = Home.parseArticleBean(getItem(position).info);
			if (bean4 != null) {
				// Copied into a final local so the anonymous listener below can refer to it.
				final ImageView articlePic = articleHolder.pic;
				ImageLoader.getInstance().displayImage(bean4.pic, articleHolder.pic,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// The image shows centered while loading; only a finished load switches to
						// FIT_XY, so after a failed or cancelled load it stays centered.
						articlePic.setScaleType(ImageView.ScaleType.CENTER);
						
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
						
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						articlePic.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
						
					}
				});
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Same rebuild as in addData, run after the base adapter replaces the data, so the index stays
	 * in step with mList.
	 */
	@Override
	public void updateData(ArrayList<Home.DaysItemBean> data) {
		super.updateData(data);
		mIndexList.clear();
		for (int i = 0; i < mList.size(); i++) {
			int[] index = { i, -1 };
			mIndexList.add(index);
			for (int j = 0; j < mList.get(i).items.size(); j++) {
				int[] index2 = { i, j };
				mIndexList.add(index2);
			}
		}
	}

	/**
	 * Holds the views of an article row; only pic is looked up when the row is inflated.
	 */
	static class ArticleHolder {
		ImageView pic;
		TextView title;
	}

	/**
	 * Holds every view that product binding touches, found once at inflation so recycled rows skip
	 * findViewById.
	 */
	static class SecKillHolder {
		TextView title;
		TextView oriPrice;
		TextView price;
		ImageView flag;
		TextView country;
		TextView discount;
		ImageView pic;
		TextView clock10;
		TextView tormmow;
		ImageView anchorLeft;
		ImageView anchorRight;
		RelativeLayout shangou_layout;
		ImageView robbed;
	}

	static class TitleHolder {
		TextView title;
	}

	static class ToplistHolder {
		ImageView pic;
		TextView title;
	}
}
