/*
 * Loads a talent's featured items page by page into a FeaturedAdapter list, following the same
 * request and reply flow as the article tab. The request uses mActivity.mTalentId and the shared
 * mPageIndex. currentRefresh tells onResponse whether to replace the list or append a page, and
 * tells onErrorResponse whether to roll the page back. A reply with fewer than 10 items ends
 * paging through refreshMore(null). The page name is set once in onCreate rather than on each
 * resume.
 */
package com.lannera.yangcongtao.ui.talent;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.TalentFeature;
import com.lannera.yangcongtao.api.TalentFeature.TalentFeatureList;
import com.lannera.yangcongtao.ui.adapter.FeaturedAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.NetWorkUtils;

public class TalentFeaturedFragment extends TalentTabFragment implements Response.ErrorListener, Response.Listener<TalentFeatureList>, OnRefreshListener {

    /**
     * Gets this fragment as its listener, so the adapter's load-more requests come back through
     * notifyLoadMore.
     */
    FeaturedAdapter featuredAdapter = new FeaturedAdapter(this);
    private TalentFeatureList mFeaturedBean;
    private View loadingView;
    /**
     * Assigned only when a request is sent; without a network the previous value stays.
     */
    private ACTION_REFRESH currentRefresh;
    private static final String PAGE_TAG = "Talent_Featured";

    private void initData() {
        loadFeaturedListAsync(ACTION_REFRESH.refreshInit);
    }

    private void initView() {
        loadingView = fv(R.id.ll_loadingview);
    }

    public static TalentFeaturedFragment newInstance() {
        return new TalentFeaturedFragment();
    }

    private void updateUiFromResponse(TalentFeatureList response) {
        loadingView.setVisibility(View.GONE);
        showViewByResponse();
        // For example, 4 featured items on the first page mark it as the last; 10 or more leave
        // load-more on.
        if (response.data == null || response.data.size() < 10) {
            featuredAdapter.refreshMore(null);
        }
    }

    public void loadFeaturedListAsync(ACTION_REFRESH action_refresh) {
        // Shown before the network check; hidden again without a network, else by the reply.
        loadingView.setVisibility(View.VISIBLE);
        if (!NetWorkUtils.checkNetwork(getActivity())) {
            Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.GONE);
        } else {
            currentRefresh = action_refresh;
            // Init and new restart from page 1, while more moves one page forward before the
            // request is built.
            switch (action_refresh) {
                case refreshInit:
                    mPageIndex = 1;
                    break;
                case refreshNew:
                    mPageIndex = 1;
                    break;
                case refreshMore:
                    mPageIndex++;
                    break;
            }
            // The talent id comes from the host activity, and the page number is sent as text.
            TalentFeature request = new TalentFeature(this, this, mActivity.mTalentId, String.valueOf(mPageIndex));
            request.execute();
        }
    }

    @Override
    public void notifyLoadMore() {
        loadFeaturedListAsync(ACTION_REFRESH.refreshMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadingView must be found before the first load, which shows it straight away.
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page name is set once here, not on every resume as in the article tab.
        setPageName(PAGE_TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error message is handed to the adapter's footer instead of being shown as a toast.
        // The failed page is asked for again on retry, and the loading view goes away.
        if (currentRefresh == ACTION_REFRESH.refreshMore) {
            mPageIndex--;
        }
        loadingView.setVisibility(View.GONE);
        featuredAdapter.needShowFooter(error.getMessage());
    }

    @Override
    public void onResponse(TalentFeatureList response) {
        if (response.ret == 0) {
            mFeaturedBean = response;
            if (response.ret == 0) {
                switch (currentRefresh) {
                    case refreshInit:
                        updateUiFromResponse(response);
                        break;
                    case refreshNew:
                        updateUiFromResponse(response);
                        break;
                    case refreshMore:
                        // Load-more pages are appended through the adapter; the loading view shown
                        // for them goes away.
                        loadingView.setVisibility(View.GONE);
                        featuredAdapter.refreshMore(response.data);
                        // A short page is the last one, as on the first load.
                        if (response.data == null || response.data.size() < 10) {
                            featuredAdapter.refreshMore(null);
                        }
                        break;
                }
            }
        } else {
            // A non-zero ret only hides the loading view and leaves the shown items untouched.
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses mFeaturedBean from the reply just handled: it replaces the adapter's data, sets the
     * adapter on the list again and shows the list.
     */
    protected void showViewByResponse() {
        featuredAdapter.updateData(mFeaturedBean.data);
        setRvAdapter(featuredAdapter);
        showRecyclerView();
    }
}
