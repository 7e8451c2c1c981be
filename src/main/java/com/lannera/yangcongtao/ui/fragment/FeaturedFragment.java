/*
 * Shows the featured list as a paged RecyclerView tab. On creation it shows the bean already held
 * in memory; if there is none, it shows the cached "featured_list" file and requests page 1.
 * loadFeaturedListAsync records the refresh kind in currentRefresh and sets mPageIndex, and
 * onResponse reads that field to choose between replacing the list and appending to it. Because
 * the field is shared, each reply is handled with whatever kind the latest request set.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.api.FeaturedList;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.adapter.FeaturedAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.IdDividerList;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.FileReadWrite;
import com.lannera.yangcongtao.utils.NetWorkUtils;

public class FeaturedFragment extends MainTabFragment implements Response.ErrorListener, Response.Listener<FeaturedList.FeaturedListApiBean>, OnRefreshListener {
    private static final String PAGE_TAG = "Main_Featured";

    private FeaturedList.FeaturedListApiBean mFeaturedBean;
    /**
     * One adapter serves the fragment's whole life; each full load replaces its data and each
     * load-more extends it.
     */
    FeaturedAdapter featuredAdapter = new FeaturedAdapter(this);
    private ACTION_REFRESH currentRefresh;

    private void initData() {
        if (mFeaturedBean != null) {
            showViewByResponse();
        } else {
            mFeaturedBean = FileReadWrite.readFileToBean(getActivity(), "featured_list", FeaturedList.FeaturedListApiBean.class);
            if (mFeaturedBean != null) {
                showViewByResponse();
            }
            loadFeaturedListAsync(ACTION_REFRESH.refreshInit);
        }
    }

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    /**
     * showViewByResponse draws mFeaturedBean, which onResponse has already set to this reply. A
     * page of fewer than 10 items, for example 7, or one with no data, makes the adapter's
     * refreshMore get null. The reply is cached even when its data is null.
     */
    private void updateUiFromResponse(FeaturedList.FeaturedListApiBean responseBean) {
        if (responseBean.data != null) showViewByResponse();
        if (responseBean.data != null && responseBean.data.size() >= 10) {
            mFeaturedBean = responseBean;
        } else {
            featuredAdapter.refreshMore(null);
        }
        FileReadWrite.writeBeanToFile(getActivity(), "featured_list", responseBean);
    }

    public void loadFeaturedListAsync(ACTION_REFRESH refreshFlag) {
        // When offline, neither currentRefresh nor mPageIndex changes, so a later load-more asks
        // for the same next page.
        if (!NetWorkUtils.checkNetwork(getActivity())) {
            Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        } else {
            currentRefresh = refreshFlag;
            switch (refreshFlag) {
                case refreshInit:
                    mPageIndex = 1;
                    break;
                case refreshNew:
                    mPageIndex = 1;
                    break;
                case refreshMore:
                    // For example, after page 2 has loaded, a load-more asks for page 3.
                    mPageIndex++;
                    break;
                default:
                    break;
            }
            // This fragment is both the success listener and the error listener for the request.
            new FeaturedList(this, this, mPageIndex).execute();
        }
    }

    @Override
    protected void swipeRefreshData() {
        loadFeaturedListAsync(ACTION_REFRESH.refreshNew);
    }

    @Override
    protected void setRvDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new IdDividerList(1));
    }

    @Override
    public void onResponse(FeaturedList.FeaturedListApiBean response) {
        if (response.ret == 0) {
            // A load-more page is added to the stored bean below instead of replacing it.
            if (currentRefresh != ACTION_REFRESH.refreshMore) mFeaturedBean = response;
            if (response.ret == 0) {
                switch (currentRefresh) {
                    case refreshInit:
                        updateUiFromResponse(response);
                        break;
                    case refreshNew:
                        updateUiFromResponse(response);
                        break;
                    case refreshMore:
                        // The page is also appended to the stored bean so that a later redraw from
                        // mFeaturedBean keeps every loaded page.
                        if (response.data != null) mFeaturedBean.data.addAll(response.data);
                        featuredAdapter.refreshMore(response.data);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Undoes the page increment, so after a failed page 3 the index returns to 2 and the next
        // load-more asks for page 3 again. The index never drops below 1.
        if (currentRefresh == ACTION_REFRESH.refreshMore && mPageIndex > 1) {
            mPageIndex--;
        }
        featuredAdapter.needShowFooter(error.getMessage());
        updateRefreshFalse();
    }

    @Override
    public void notifyLoadMore() {
        loadFeaturedListAsync(ACTION_REFRESH.refreshMore);
    }

    @Override
    protected void notifyRvAdapterIdle(boolean isIdle) {
        featuredAdapter.setRvIdle(isIdle);
    }

    /**
     * Replaces the bean without redrawing; initData later shows it and skips the network request.
     */
    @Override
    public void updateDataFromActivity(BaseBean listApiBean) {
        mFeaturedBean = (FeaturedList.FeaturedListApiBean) listApiBean;
    }

    /**
     * mFeaturedBean must be non-null here, because its data is read straight away.
     */
    @Override
    protected void showViewByResponse() {
        super.showViewByResponse();
        featuredAdapter.updateData(mFeaturedBean.data);
        setRvAdapter(featuredAdapter);
        showRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
}
