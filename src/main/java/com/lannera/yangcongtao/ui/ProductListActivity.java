/*
 * Shows a two-column grid of products filtered by tag ids and pages through ProductList results.
 * The filter is sent as mTagsString, with commas inside a group and semicolons between groups. It
 * comes from the launching tag_id, from the filter screen's result through buildFilterString, or
 * from tag removal. Each load first sets mPageIndex from the refresh mode and then sends the
 * request. A successful reply replaces or appends grid items and rebuilds the tag bar from the
 * server's criterias. Loads start from onPrepareOptionsMenu, the filter result, tag clicks and the
 * adapter's notifyLoadMore.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ProductList;
import com.lannera.yangcongtao.ui.adapter.ProductGridAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.IdDividerGrid;
import com.lannera.yangcongtao.ui.widget.popupwindow.CategorySelectPopup;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class ProductListActivity extends BaseActivity implements Response.ErrorListener, ProductGridAdapter.OnOperateListener {

	private static final String PAGE_TAG = "Product_list";
	LinearLayout mTagsBar;
	private TextView mClearAllBtn;
	
	ArrayList<String> mTags = new ArrayList<String>();
	LinearLayout mTagLayout;

	RecyclerView recyclerView;
	/**
	 * Pages are 1-based; refreshMore raises this before sending, and a failed load-more lowers it
	 * again.
	 */
	int mPageIndex = 1;

	ProductGridAdapter gridAdapter;

	private LinearLayout mRootView;
	ProductList.ProductListBean mBean;
	ArrayList<ProductList.ProductListFilterBean> mFilters;
	ACTION_REFRESH currentRefresh;

	private final int ProductType = 2;

	private static final int REQUEST_CODE = 10001;
	String mTagsString;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
		setContentView(R.layout.activity_product_list);
        hasExpendMenu(R.string.product_list_btn_filter, R.mipmap.btn_filter);
		initView();
	}

	// 初始化recyclerView的参数
	private void setupRecyclerView() {
		final GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
		recyclerView.hasFixedSize();
		IdDividerGrid divider = new IdDividerGrid(this);
		divider.useRvBackgroundColor();
		recyclerView.addItemDecoration(divider);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(manager);
		gridAdapter = new ProductGridAdapter(this, 2);
        // A footer cell takes both columns of its row, and each product takes one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (gridAdapter.getFooterView(position))
                    return manager.getSpanCount();
                return 1;
            }
        });
		recyclerView.setAdapter(gridAdapter);
	}
	
	/**
	 * 用来启动本activity
	 * @param context
	 * @param tag_id
	 */
	public static void startActivity(Context context, String tag_id) {
		Intent intent = new Intent(context, ProductListActivity.class);
		intent.putExtra("tag_id", tag_id);
		context.startActivity(intent);
	}
	
	/**
	 * Unchecks every item with this id across all groups, so the next buildFilterString leaves it
	 * out; if mFilters is null, nothing happens.
	 */
	public void FilterRemove(String id){
		if (mFilters != null) {
			for (ProductList.ProductListFilterBean filter : mFilters) {
				for (ProductList.FilterBean fb : filter.items) {
					if (fb.id.equals(id)) {
						fb.check = 0;
					}
				}
			}
		}
	}

	/**
	 * A null id still shows a chip but is not added to mTags, so it counts neither for the bar's
	 * visibility nor for the filter string.
	 */
	public void addTagView(final String id,String title) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewTag = inflater.inflate(R.layout.view_tip, null);
		TextView titleTextView = (TextView) viewTag.findViewById(R.id.tag_name);
		
		viewTag.setOnClickListener(new View.OnClickListener() {
			// 为每一个 Tag 添加一个点击事件
			// 当 Tag 被点击时，移除该 Tag 并取消该 Tag 值的选择
			
			@Override
			public void onClick(View v) {
				// A tag removal restarts paging from page 1 before the refreshInit load.
				mPageIndex=1;
				mTagLayout.removeView(v);
                // The remaining tags are sent one group each; the next load rebuilds the string
                // from mFilters instead when mFilters is non-empty.
                mTags.remove(id);
                mTagsString=TextUtils.join(";", mTags);
				FilterRemove(id);
                if (mTags.size()==0){
                    mTagsBar.setVisibility(View.GONE);
                }
                loadProductListAsync(ACTION_REFRESH.refreshInit);
            }
		});
		
		titleTextView.setText(title);
		if (id != null) {
			mTags.add(id);
		}
		mTagLayout.addView(viewTag);		
	}
	
	/**
	 * Example: groups with checked ids {1,3}, {} and {7} give "1,3;" after the first group, stay
	 * "1,3;" through the empty one (the ';' is cut and added back), then "1,3;7;" and finally
	 * "1,3;7". If mFilters is null or empty, mTagsString is left as it was.
	 */
	public void buildFilterString() {
		StringBuilder sb = new StringBuilder();
		if (mFilters != null && mFilters.size() > 0) {
			for (ProductList.ProductListFilterBean filter : mFilters) {
				for (ProductList.FilterBean fb : filter.items) {
					if (fb.check == 1) {
						sb.append(fb.id + ",");
					}
				}
				if (sb.length() > 0) {
					sb = sb.delete(sb.length() - 1, sb.length());
					sb.append(";");
				}
			}
			// Cuts the trailing ';' after the last group.
			if (sb.length() > 0) {
				sb = sb.delete(sb.length() - 1, sb.length());
			}
			
			mTagsString = sb.toString();
			LogUtil.e("zhangsan", sb.toString());
		}
	}
	
	public void cleanListView() {
		mPageIndex = 1;
	}

	public void initView() {
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		recyclerView = (RecyclerView) fv(R.id.recycler_view);
		setupRecyclerView();
		// A launching tag_id sets both the tracked tags and the first filter string; without it,
		// mTagsString stays null until a filter is chosen.
		if (getIntent().getStringExtra("tag_id") != null) {
			mTags.add(getIntent().getStringExtra("tag_id"));
			mTagsString = getIntent().getStringExtra("tag_id");
		}else {
			setTitle("所有单品");
		}
		mTagLayout = (LinearLayout) findViewById(R.id.tag_layout);
		mTagsBar = (LinearLayout) findViewById(R.id.tagsbar);
		mClearAllBtn = (TextView) findViewById(R.id.tip_clearall);
		mClearAllBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPageIndex=1;
				mTagLayout.removeAllViews();
				mTags.clear();
				if (mFilters != null) {
					mFilters.clear();
				} // 为了在点击了 tag清空按钮后。下次再进入Filter界面，清空那些已经被取消的值
                // With mFilters emptied, buildFilterString leaves this empty string in place for
                // the next request.
                mTagsString="";
				mTagsBar.setVisibility(View.GONE);
				loadProductListAsync(ACTION_REFRESH.refreshInit);
			}
		});
	}

	/**
	 * 加载商品列表
	 * 该方法根据refresh类型的判断来加载商品
	 */

	public void loadProductListAsync(ACTION_REFRESH refresh) {
		
		// With no network, the method returns before currentRefresh or mPageIndex change, so
		// paging state stays as it was.
		if (!NetWorkUtils.checkNetwork(this)) {
			Toast.makeText(this,"当前无网络,请检查网络连接.",Toast.LENGTH_SHORT).show();
    		return;
		}
		
		// The error handler reads this field when the reply arrives; the response handler uses the
		// mode the request was sent with.
		currentRefresh = refresh;
		// refreshInit and refreshNew both restart at page 1, and refreshMore moves to the next
		// page.
		switch (currentRefresh) {
		case refreshInit:
			mPageIndex = 1;
			break;
		case refreshNew:
			mPageIndex = 1;
			break;
		case refreshMore:
			mPageIndex++;
			break;
		default:
			break;
		}

		// The filter string is rebuilt just before sending, so the request uses the latest checks
		// in mFilters.
		buildFilterString();
		final ACTION_REFRESH requestRefresh = refresh;
		
		new ProductList(new Response.Listener<ProductList.ProductListApiBean>() {

			@Override
			public void onResponse(ProductList.ProductListApiBean response) {
				mBean = response.data;
				if (response.ret == 0) {
					// Only refreshInit replaces the grid and refreshMore appends to it; other
					// modes leave the grid unchanged.
					switch (requestRefresh) {
					case refreshInit:
						gridAdapter.updateData(response.data.items);
						break;
					case refreshMore:
						gridAdapter.refreshMore(response.data.items);
						break;
					default:
						break;
					}
					
					// The tag bar is rebuilt from the server's criterias, which replace any chips
					// added locally. mTags is cleared first, so addTagView does not add ids twice.
					mTagLayout.removeAllViews();
					mTags.clear();
					// With more than one criterion, the page title comes from info.title; with
					// exactly one, it uses that criterion's title.
					if (mBean.criterias!=null&&mBean.criterias.size()>1){
                        setTitle(mBean.info.title);
                    }else if (mBean.criterias!=null&&mBean.criterias.size()==1){
                        setTitle(mBean.criterias.get(0).title);
                    }
					
					if (mBean.criterias != null) {
						for (int i = 0; i<mBean.criterias.size(); i++) {
							 addTagView(mBean.criterias.get(i).id,mBean.criterias.get(i).title);
						}
					}
					if (mTags.size()!=0){
						mTagsBar.setVisibility(View.VISIBLE);
					}else{
						mTagsBar.setVisibility(View.GONE);
					}
				}
			}
		}, this, 1,mTagsString, String.valueOf(mPageIndex)).execute();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Rolling back after a failed load-more makes the next notifyLoadMore ask for the same
		// page again.
		if (currentRefresh == ACTION_REFRESH.refreshMore && mPageIndex > 1) {
			mPageIndex--;
		}
		gridAdapter.needShowFooter(error.getMessage());
		
	}

	@Override
	public void notifyLoadMore() {
		loadProductListAsync(ACTION_REFRESH.refreshMore);
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
		// Each time the menu is prepared, the list reloads from page 1.
		loadProductListAsync(ACTION_REFRESH.refreshInit);
        return true;
    }


	@Override
	public void onExpendMenuClick(TextView v) {
		// This needs a reply that has already loaded; it passes the server's filter groups, the
		// title and the current tag ids to the filter screen.
		if (mBean != null) {
			Intent intent = new Intent(this, CategorySelectPopup.class);
			intent.putParcelableArrayListExtra("filters", mBean.filters);
			intent.putExtra("title", mBean.info.title);
			intent.putStringArrayListExtra("tags",mTags);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			// The returned groups become the filter source for buildFilterString. The chips are
			// rebuilt from their checked items, and each group's own check is reset to 0.
			mFilters = data.getParcelableArrayListExtra("filters");
			mPageIndex=1;
			mTagLayout.removeAllViews();
			mTags.clear();
			for (int i = 0; i < mFilters.size(); i++) {
				mFilters.get(i).check=0;
				for (int j = 0; j < mFilters.get(i).items.size(); j++) {
					if (mFilters.get(i).items.get(j).check == 1) {
						addTagView(mFilters.get(i).items.get(j).id,mFilters.get(i).items.get(j).title);
					}
				}
			}
			// The bar is only shown here; with no checked items, it keeps its current visibility
			// until the reply arrives.
			if (mTags.size()!=0){
				mTagsBar.setVisibility(View.VISIBLE);
			}
			loadProductListAsync(ACTION_REFRESH.refreshInit);
		}
		// The call is passed to the superclass for every request and result code, not only this
		// one.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
