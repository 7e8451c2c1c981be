/*
 * Shows a paged list of articles in a RecyclerView. loadArticleListAsync sets the page number
 * according to the kind of refresh and sends an ArticleList request, with this activity as both
 * its success and error listener. onResponse then either replaces the adapter's data or appends a
 * page, and onErrorResponse undoes a failed page advance. notifyLoadMore asks for the next page.
 * currentRefresh holds the kind of request in flight, and both callbacks read it.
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

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ArticleList;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.talent.TalentArticleAdapter;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

public class ArticleListActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<ArticleList
        .ArticleListApiBean>, OnRefreshListener {
    private static final String PAGE_TAG = "Article_List";
    private RecyclerView recyclerView;
    private ArticleList.ArticleListApiBean mArticleBean;
    private TalentArticleAdapter articleAdapter = new TalentArticleAdapter(this);
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    /**
     * One-based page number of the last request. It is reset to 1 on init and on refresh.
     */
    private int mPageIndex;
    private ACTION_REFRESH currentRefresh;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        loadArticleListAsync(ACTION_REFRESH.refreshInit);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(articleAdapter);
    }

    /**
     * A page of 10 or more items is kept as mArticleBean. A shorter page, or null data, calls
     * refreshMore(null). For example, 7 items are shown and then refreshMore(null) is called.
     */
    private void updateUiFromResponse(ArticleList.ArticleListApiBean response) {
        if (response.data != null) showViewByResponse();
        if (response.data != null && response.data.size() >= 10) {
            mArticleBean = response;
        } else {
            articleAdapter.refreshMore(null);
        }
    }

    public void initView() {
        recyclerView = (RecyclerView) fv(R.id.recycler_view);
        setupRecyclerView();
        View v = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)
                getResources().getDimension(R.dimen.home_theme_view_height));
        v.setLayoutParams(lp);
    }

    public void loadArticleListAsync(ACTION_REFRESH currentRefresh) {
        // With no network the method only shows a toast and returns, leaving mPageIndex and
        // currentRefresh unchanged.
        if (!NetWorkUtils.checkNetwork(this)) {
            Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            this.currentRefresh = currentRefresh;
            switch (currentRefresh) {
                case refreshInit:
                    mPageIndex = 1;
                    break;
                case refreshNew:
                    mPageIndex = 1;
                    break;
                case refreshMore:
                    // Advances before the request is sent. For example, page 2 becomes 3, and a
                    // failure brings it back to 2 in onErrorResponse.
                    mPageIndex++;
                    break;
            }
            new ArticleList(this, this, mPageIndex).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.fragment_article_layout);
        initView();
        initData();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a load-more moved the index forward, so only that kind of request is rolled back.
        if (currentRefresh == ACTION_REFRESH.refreshMore) {
            mPageIndex--;
        }
        articleAdapter.needShowFooter(error.getMessage());
    }

    @Override
    public void onResponse(ArticleList.ArticleListApiBean response) {
        // A non-zero ret is ignored, so nothing changes on screen. mArticleBean is set first
        // because showViewByResponse reads it.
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
                    articleAdapter.refreshMore(response.data);
                    break;
            }
        }
    }

    /**
     * Replaces the adapter's data with the stored response and sets the adapter on the list again.
     */
    protected void showViewByResponse() {
        articleAdapter.updateData(mArticleBean.data);
        recyclerView.setAdapter(articleAdapter);
    }

    @Override
    public void notifyLoadMore() {
        loadArticleListAsync(ACTION_REFRESH.refreshMore);
    }
}
