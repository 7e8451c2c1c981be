/*
 * Loads a talent's articles one page at a time and shows them in the tab's list through
 * TalentArticleAdapter. Each request uses the host activity's mTalentId and the shared mPageIndex.
 * currentRefresh records which kind of load is in flight, so the reply either replaces the list
 * (init or new) or appends a page (more), and a failed load-more can roll the page back. A reply
 * with fewer than 10 items is taken as the last page and signalled to the adapter with
 * refreshMore(null).
 */
package com.lannera.yangcongtao.ui.talent;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.TalentArticle;
import com.lannera.yangcongtao.api.TalentArticle.TalentArticleList;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.NetWorkUtils;

import java.util.ArrayList;

public class TalentArticleFragment extends TalentTabFragment implements Response.ErrorListener, Response.Listener<TalentArticleList>, OnRefreshListener {

    private static final String PAGE_TAG = "Talent_Home_Article";
    /**
     * The fragment is the adapter's OnRefreshListener; the adapter asks for further pages through
     * notifyLoadMore.
     */
    private TalentArticleAdapter articleAdapter = new TalentArticleAdapter(this);
    private View loadingView;
    /**
     * Set only when a request is actually sent, so a call made without a network keeps the
     * previous value.
     */
    private ACTION_REFRESH currentRefresh;

    private TalentArticleList mArticleBean;

    private void initData() {
        loadArticleListAsync(ACTION_REFRESH.refreshInit);
    }

    private void initView() {
        loadingView = fv(R.id.ll_loadingview);
    }

    public static TalentArticleFragment newInstance() {
        return new TalentArticleFragment();
    }

    private void updateUiFromResponse(TalentArticleList response) {
        loadingView.setVisibility(View.GONE);
        showViewByResponse();
        // For example, a first page of 7 articles marks the end at once; a page of exactly 10
        // leaves load-more enabled.
        if (response.data == null || response.data.size() < 10) {
            articleAdapter.refreshMore(null);
        }
    }

    public void loadArticleListAsync(ACTION_REFRESH action_refresh) {
        // Shown before the network check; hidden again without a network, else by the reply.
        loadingView.setVisibility(View.VISIBLE);
        if (!NetWorkUtils.checkNetwork(getActivity())) {
            Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.GONE);
        } else {
            currentRefresh = action_refresh;
            // Init and new both restart at page 1; more advances it, for example from 2 to 3,
            // before the request is built.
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
            // mActivity.mTalentId comes from the host activity; the page number is sent as text.
            TalentArticle request = new TalentArticle(this, this, mActivity.mTalentId, String.valueOf(mPageIndex));
            request.execute();
        }
    }

    @Override
    public void notifyLoadMore() {
        loadArticleListAsync(ACTION_REFRESH.refreshMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because loading uses loadingView.
        initView();
        initData();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loading view would otherwise cover the list for good.
        loadingView.setVisibility(View.GONE);
        if (currentRefresh == ACTION_REFRESH.refreshMore) {
            // Undoes the increment so the next load-more asks for the same page again, for example
            // page 3 fails and the index goes back to 2.
            mPageIndex--;
        }
        articleAdapter.needShowFooter(error.getMessage());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name is set on both pause and resume.
        setPageName(PAGE_TAG);
    }

    @Override
    public void onResponse(TalentArticleList response) {
        if (response.ret == 0) {
            mArticleBean = response;
            switch (currentRefresh) {
                case refreshInit:
                    updateUiFromResponse(response);
                    break;
                case refreshNew:
                    updateUiFromResponse(response);
                    break;
                case refreshMore:
                    // Appended through the adapter; the loading view shown for it goes away.
                    loadingView.setVisibility(View.GONE);
                    articleAdapter.refreshMore(response.data);
                    // A short page is the last one, as on the first load.
                    if (response.data == null || response.data.size() < 10) {
                        articleAdapter.refreshMore(null);
                    }
                    break;
            }
        } else {
            // A non-zero ret only hides the loading view; the list stays as it was.
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageName(PAGE_TAG);
    }

    /**
     * Reads mArticleBean, which onResponse assigns just before. The adapter's data is replaced and
     * the adapter set on the list again before the list is shown.
     */
    protected void showViewByResponse() {
        ArrayList<Article> mData = mArticleBean.data;
        articleAdapter.updateData(mData);
        setRvAdapter(articleAdapter);
        showRecyclerView();
    }
}
