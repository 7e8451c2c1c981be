/*
 * Activity for picking product filters in two linked lists: categories, and the items of the
 * chosen category. The caller passes the filter tree under "filters" and ids of already selected
 * items under "tags"; onCreate marks matching items. Each row is drawn from the beans' check
 * flags, 1 for selected and 0 for not, and taps flip those flags in place and refresh both
 * adapters. Submit returns the whole edited list under "filters" with RESULT_OK, while blankOnclik
 * and the back key finish without setting a result.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ProductList.FilterBean;
import com.lannera.yangcongtao.api.ProductList.ProductListFilterBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;

import java.util.ArrayList;

public class CategorySelectPopup  extends Activity{
	
	private TextView mSubmitBtn;
	private TextView mClearAllBtn;
	private ListView mCategoryList;
	private ListView mItemList;
	private String mTitle;
	ArrayList<ProductListFilterBean> mFilters;
	
	/**
	 * Position of the category whose items the second list shows; item taps edit that category.
	 */
	int mIndex = 0;
	private ArrayList<String> mTags=new ArrayList<String>();
	
	/**
	 * Closes like the back key: no result is set and the zero transition turns off the exit
	 * animation.
	 */
	public void blankOnclik(View v){
		this.finish();
		this.overridePendingTransition(0, 0);
	}
	/**
	 * Resets mIndex to the first category, marks it and shows its items; with a null or empty list
	 * nothing changes.
	 */
	public void initData(){
		mIndex = 0;
		if(mFilters!=null&&mFilters.size()!=0){
			mFilters.get(0).check = 1;
			mCategoryAdapter.updateData(mFilters);
			mItemAdapter.updateData(mFilters.get(0).items);
		}
		
	}
	
	public void initView(){
		setContentView(R.layout.activity_selectcategory);
		
		mClearAllBtn = (TextView) findViewById(R.id.btn_clear_all);
		mClearAllBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every category and item flag, then initData highlights the first category
				// again.
				for (int i = 0; i < mFilters.size(); i++) {
					mFilters.get(i).check = 0;
					for (int j = 0; j < mFilters.get(i).items.size(); j++) {
						mFilters.get(i).items.get(j).check = 0;
					}
				}
				initData();
			}
		});
		mSubmitBtn=(TextView) findViewById(R.id.btn_submit);
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The beans were edited in place, so the list sent back carries every check flag
				// the user set.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("filters", mFilters);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		mCategoryList=(ListView) findViewById(R.id.category_list_1);
		mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// All category flags are cleared first, so the toggle below always sets the tapped
				// category to 1 and only one category is highlighted at a time.
				for (int i = 0; i < mFilters.size(); i++) {
					mFilters.get(i).check=0;
				}
				mIndex = position;
				if (mFilters.get(position).check==1) {
					mFilters.get(position).check = 0;
				} else {
					mFilters.get(position).check = 1;
				}
				mCategoryAdapter.updateData(mFilters);
				mItemAdapter.updateData(mFilters.get(position).items);
			}
			
		});
		mItemList=(ListView) findViewById(R.id.category_list_2);
		mCategoryAdapter = new CategoryListAdapter1(this, this);
		mCategoryList.setAdapter(mCategoryAdapter);
		mItemAdapter = new CategoryListAdapter2(this, this);
		mItemList.setAdapter(mItemAdapter);
		mItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the tapped item of the current category; the category list is refreshed
				// too because its dot depends on its items' flags.
				if (mFilters.get(mIndex).items.get(position).check == 1) {
					mFilters.get(mIndex).items.get(position).check = 0;
				} else {
					mFilters.get(mIndex).items.get(position).check = 1;
				}
				
				mItemAdapter.updateData(mFilters.get(mIndex).items);
				mCategoryAdapter.updateData(mFilters);
			}});
	
	}
	/**
	 * Finishing without setResult leaves the caller with RESULT_CANCELED, and the zero transition
	 * turns off the exit animation.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(0, 0);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which uses the adapters it creates.
		initView();
		mFilters = getIntent().getParcelableArrayListExtra("filters");
		mTitle = getIntent().getStringExtra("title");
		mTags = getIntent().getStringArrayListExtra("tags");
		// Marks every item whose id equals one of the tags; for example tags ["7"] sets check to 1
		// on each item with id "7" in any category. Flags already set are left as they are.
		for (int i = 0; i < mFilters.size(); i++) {
			ProductListFilterBean filter = mFilters.get(i);
			for (int j = 0; j < filter.items.size(); j++) {
				FilterBean item = filter.items.get(j);
				for (int k = 0; k < mTags.size(); k++) {
					String type_id = mTags.get(k);
					if (item.id.equals(type_id)) {
						item.check = 1;
					}
				}
			}
		}
			initData();
		
	}
	CategoryListAdapter1 mCategoryAdapter;
	/**
	 * Draws one category row: the dot shows when any of its items has check 1, and the highlighted
	 * border when the category's own check is 1.
	 */
	public class CategoryListAdapter1 extends BaseListAdapter<ProductListFilterBean> {
		
		private final CategorySelectPopup popup;

		public CategoryListAdapter1(CategorySelectPopup popup, Context ctx) {
			super(ctx);
			this.popup = popup;
		}

		@Override
		public View getView(int position,  View convertView,
				ViewGroup parent) {
			ViewHolder1 viewHolder;
			// Rows are reused: a view is inflated only when none is passed in, and its child views
			// are cached in the tag for later calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_category_1, null);
				viewHolder = new ViewHolder1();
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.circle = (ImageView) convertView.findViewById(R.id.circle);
				viewHolder.item = (LinearLayout) convertView.findViewById(R.id.category_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder1) convertView.getTag();
			}
			
			ProductListFilterBean bean = this.mList.get(position);
			boolean check = false;
			for (FilterBean filter : bean.items) {
				if (filter.check==1) {
					check = true;
				}
			}
			if (check) {
				viewHolder.circle.setVisibility(View.VISIBLE);
			} else {
				viewHolder.circle.setVisibility(View.INVISIBLE);
			}
			
			if (bean.check==1) {
				viewHolder.item.setBackgroundResource(R.drawable.main_boder_5_current);
			} else {
				viewHolder.item.setBackgroundResource(R.drawable.main_boder_5);
			}
			viewHolder.title.setText(bean.title);

			return convertView;
		}
		
	}
	public static class ViewHolder1 {
		TextView title;
		ImageView circle;
		LinearLayout item;
	}
	
	CategoryListAdapter2 mItemAdapter;
	/**
	 * Draws one item row of the current category, showing the check mark only when the item's
	 * check is 1.
	 */
	public class CategoryListAdapter2 extends BaseListAdapter<FilterBean> {
		
		private final CategorySelectPopup popup;

		public CategoryListAdapter2(CategorySelectPopup popup, Context ctx) {
			super(ctx);
			this.popup = popup;
		}

		@Override
		public View getView(int position,  View convertView,
				ViewGroup parent) {
			ViewHolder2 viewHolder;
			// Same reuse as the category rows: inflate once, then read the cached holder from the
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_category_2, null);
				viewHolder = new ViewHolder2();
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.check=(ImageView) convertView.findViewById(R.id.img_setCheck);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}
			
			FilterBean bean = this.mList.get(position);
			if (bean.check==1) {
				viewHolder.check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.check.setVisibility(View.INVISIBLE);
			}
			viewHolder.title.setText(bean.title);

			return convertView;
		}
		
	}
	public static class ViewHolder2 {
		TextView title;
		ImageView check;
	}
	
}
