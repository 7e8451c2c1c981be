/*
 * Shows a paged, vertical list of featured entries fetched over the network and feeds each page
 * into a FeaturedAdapter. Every load goes through loadFeaturedListAsync. It records the refresh
 * kind in currentRefresh, sets mPageIndex, then issues a FeaturedList request with this activity
 * as both the success and error listener. onResponse reads currentRefresh to decide whether to
 * replace the list (init or new) or append to it (more). onErrorResponse uses the same field to
 * roll back the page counter and show the error in the adapter footer. notifyLoadMore, the
 * OnRefreshListener callback, is the entry point for further pages.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.FeaturedList;
import com.lannera.yangcongtao.api.FeaturedList.FeaturedListApiBean;
import com.lannera.yangcongtao.ui.adapter.FeaturedAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

/**
 * 精品列表界面
 */
public class FeaturedListActivity extends BaseActivity
		implements
			Response.ErrorListener,
			Response.Listener<FeaturedListApiBean>,
			OnRefreshListener {

	private static final String PAGE_TAG = "Featured_List";
	private FeaturedListApiBean mFeaturedBean;
	private RecyclerView recyclerView;
	/**
	 * setupRecyclerView assigns a fresh adapter to this field, and that later instance is the one
	 * attached to the list.
	 */
	private FeaturedAdapter featuredAdapter = new FeaturedAdapter(this);
	/**
	 * 1-based page number sent with each request: reset to 1 for init and new, incremented for
	 * more.
	 */
	private int mPageIndex;
	/**
	 * Refresh kind of the most recent request; both response callbacks branch on it, so it is set
	 * before the request goes out.
	 */
	private ACTION_REFRESH currentRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.featured_list_layout);

		// initView runs first because initData starts a request whose response writes into
		// recyclerView and the adapter.
		initView();
		initData();
	}

	@Override
	public void notifyLoadMore() {
		loadFeaturedListAsync(ACTION_REFRESH.refreshMore);
	}

	private void initData() {
		loadFeaturedListAsync(ACTION_REFRESH.refreshInit);
	}

	private void setupRecyclerView() {
		LinearLayoutManager manager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);

		featuredAdapter = new FeaturedAdapter(this);

		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(featuredAdapter);

	}

	public static void startActivity(Context ctx) {
		Intent intent = new Intent(ctx, FeaturedListActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// Undoes the increment made when the load-more request was sent, so a retry asks for the
		// same page; e.g. a request for page 3 fails, the index returns to 2, and the next
		// load-more asks for 3 again. Page 1 is never decremented.
		if (currentRefresh == ACTION_REFRESH.refreshMore && mPageIndex > 1) {
			mPageIndex--;
		}
		// The error message goes to the adapter's footer rather than a toast, for every refresh
		// kind.
		featuredAdapter.needShowFooter(error.getMessage());

	}

	@Override
	public void onResponse(FeaturedListApiBean response) {

		// Only a ret of 0 is handled; any other value leaves the list and page index unchanged.
		if (response.ret == 0) {
			mFeaturedBean = response;
			if (mFeaturedBean.ret == 0) {
				switch (currentRefresh) {

					case refreshInit :
						updateUiFromResponse(response);
						break;
					case refreshNew :
						updateUiFromResponse(response);
						break;
					// Load-more appends the page's data instead of replacing the whole list.
					case refreshMore :
						featuredAdapter.refreshMore(response.data);
						break;

				}
			}
		}
	}

	/**
	 * Replaces the adapter's data with the response, then treats a page with fewer than 10
	 * entries, or none, as the last one and signals the adapter with refreshMore(null).
	 */
	private void updateUiFromResponse(FeaturedListApiBean response) {
		showViewByResponse();
		if (response.data == null || response.data.size() < 10
				|| response.data.size() <= 0) {
			featuredAdapter.refreshMore(null);
		} else {
			mFeaturedBean = response;

		}
	}

	public void initView() {
		recyclerView = (RecyclerView) this.fv(R.id.recyclerview);

		setupRecyclerView();

		new View(this).setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.home_head_view_height)));
	}

	public void loadFeaturedListAsync(ACTION_REFRESH refresh) {

		// With no network nothing is sent, and currentRefresh and mPageIndex keep their previous
		// values.
		if (!NetWorkUtils.checkNetwork(this)) {
			Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
		} else {
			currentRefresh = refresh;
			switch (currentRefresh) {
				case refreshInit :
					mPageIndex = 1;
					break;
				case refreshNew :
					mPageIndex = 1;
					break;
				case refreshMore :
					// The page index advances when the request is sent and steps back if it fails;
					// init and new both restart at page 1.
					mPageIndex++;
					break;
			}
			FeaturedList featuredListApi = new FeaturedList(this, this,
					mPageIndex);
			featuredListApi.execute();
		}
	}

	/**
	 * Reads mFeaturedBean, so onResponse must store the response before this runs.
	 */
	protected void showViewByResponse() {
		featuredAdapter.updateData(mFeaturedBean.data);
		recyclerView.setAdapter(featuredAdapter);

	}
}
