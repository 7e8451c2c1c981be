/*
 * Shows the special-sale list tab and pages it from the network with SpecialSale requests. On
 * start it reuses an in-memory bean, or the "featured_list" file cache, and then requests page 1.
 * currentRefresh records which kind of request is in flight, so onResponse knows whether to
 * replace mFeaturedBean or append to it. The adapter receives this fragment and asks for the next
 * page through notifyLoadMore.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.api.FeaturedList.FeaturedListApiBean;
import com.lannera.yangcongtao.api.SpecialSale;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.adapter.FeaturedAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.IdDividerList;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.FileReadWrite;
import com.lannera.yangcongtao.utils.NetWorkUtils;

public class SpecialSaleFragment extends MainTabFragment implements
	Response.ErrorListener,
	Response.Listener<FeaturedListApiBean>, OnRefreshListener {
	public static final String PAGE_TAG = "Main_Special";
	private FeaturedAdapter featuredAdapter = new FeaturedAdapter(this);
	private FeaturedListApiBean mFeaturedBean;
	private ACTION_REFRESH currentRefresh;


	public static SpecialSaleFragment newInstance() {
		SpecialSaleFragment fragment = new SpecialSaleFragment();
		return fragment;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		// A bean that is already held is shown without a request. Otherwise the cached list is
		// shown if present, and page 1 is always requested.
		if (null != mFeaturedBean) {
			showViewByResponse();
		} else {
			mFeaturedBean = FileReadWrite
				.readFileToBean(getActivity(), "featured_list",
					FeaturedListApiBean.class);
			if (null != mFeaturedBean) {
				showViewByResponse();
			}
			loadFeaturedListAsync(ACTION_REFRESH.refreshInit);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Passes the error message to the adapter footer and stops the refresh spinner.
		featuredAdapter.needShowFooter(error.getMessage());
		updateRefreshFalse();
	}

	@Override
	public void onResponse(FeaturedListApiBean response) {
		if (response.ret == 0) {
			// Init and pull-to-refresh replace the held bean. Load-more keeps it and appends the
			// new page to its data.
			if (currentRefresh != ACTION_REFRESH.refreshMore) mFeaturedBean =response;
			if (response.ret == 0) {
				switch (currentRefresh) {
					case refreshInit:
						updateUiFromResponse(response);
						break;
					case refreshNew:
						updateUiFromResponse(response);
						break;
					case refreshMore:
						if (response.data != null) mFeaturedBean.data.addAll(response.data);
						featuredAdapter.refreshMore(response.data);
						break;
				}
			}
		}
	}

	@Override
	protected void swipeRefreshData() {
		loadFeaturedListAsync(ACTION_REFRESH.refreshNew);
	}

	@Override
	protected void notifyRvAdapterIdle(boolean isIdle) {
		featuredAdapter.setRvIdle(isIdle);
	}

	public void loadFeaturedListAsync(ACTION_REFRESH shuaxin) {
		// Without a network only a toast is shown, and currentRefresh and mPageIndex stay
		// unchanged.
		if (!NetWorkUtils.checkNetwork(getActivity())) {
			Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT)
				.show();
		} else {
			currentRefresh = shuaxin;
			switch (shuaxin) {
				case refreshInit:
					// Init and refresh restart at page 1, and each load-more advances the page.
					// For example, two load-more calls after a refresh request page 3.
					mPageIndex = 1;
					break;
				case refreshNew:
					mPageIndex = 1;
					break;
				case refreshMore:
					mPageIndex += 1;
					break;
			}
			new SpecialSale(this, this, mPageIndex).execute();
		}
	}

	@Override
	protected void showViewByResponse() {
		super.showViewByResponse();

		// Calls super first to stop the spinner, then feeds the held list to the adapter and
		// attaches it.
		featuredAdapter.updateData(mFeaturedBean.data);
		setRvAdapter(featuredAdapter);
		showRecyclerView();
	}

	@Override
	protected void setRvDivider(RecyclerView rv) {
		IdDividerList divider = new IdDividerList(1);
		rv.addItemDecoration(divider);
	}

	private void updateUiFromResponse(FeaturedListApiBean response) {
		// A page with fewer than 10 items ends with refreshMore(null) on the adapter. Every init
		// or refresh response is written to the cache file.
		if (response.data != null) showViewByResponse();
		if (response.data != null && response.data.size() >= 10
			&& response.data.size() > 0) {
			mFeaturedBean = response;
		} else {
			featuredAdapter.refreshMore(null);
		}
		FileReadWrite.writeBeanToFile(getActivity(), "featured_list",
			response);
	}

	@Override
	public void notifyLoadMore() {
		loadFeaturedListAsync(ACTION_REFRESH.refreshMore);
	}

	@Override
	public void updateDataFromActivity(BaseBean bean) {
		// The bean must be a FeaturedListApiBean or the cast throws. It is only displayed the next
		// time initData runs.
		mFeaturedBean = (FeaturedListApiBean) bean;
	}
}
