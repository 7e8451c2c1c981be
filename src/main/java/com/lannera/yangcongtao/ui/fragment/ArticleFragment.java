/*
 * Shows a paged list of articles: a copy cached on file is shown first, then page 1 is requested
 * from the network. Swipe-to-refresh reloads page 1, and load-more requests the next page and
 * appends it to the current list. mArticleBean holds the list being shown and currentRefresh
 * records what kind of load is pending. currentRefresh is set before each request because
 * onResponse and onErrorResponse both branch on it.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.api.ArticleList;
import com.lannera.yangcongtao.api.ArticleList.ArticleListApiBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.IdDividerList;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.talent.TalentArticleAdapter;
import com.lannera.yangcongtao.utils.FileReadWrite;
import com.lannera.yangcongtao.utils.NetWorkUtils;

public class ArticleFragment extends MainTabFragment
        implements Response.ErrorListener, Response.Listener<ArticleListApiBean>, OnRefreshListener {
    private static final String PAGE_TAG = "Main_Article";
    private ArticleListApiBean mArticleBean;
    private ACTION_REFRESH currentRefresh;

    private TalentArticleAdapter articleAdapter = new TalentArticleAdapter(this);

    /**
     * Reuses a bean that is already in memory, such as one handed over by updateDataFromActivity.
     * Otherwise it falls back to the "article_list" cache file.
     */
    private void initData() {
        if (mArticleBean != null) {
            showViewByResponse();
        } else {
            mArticleBean =
                    FileReadWrite.readFileToBean(
                            getActivity(), "article_list", ArticleListApiBean.class);
            if (mArticleBean != null) {
                showViewByResponse();
            }
            // The request is sent even when the cache was shown, so the cached list is replaced
            // once page 1 arrives.
            loadArticleListAsync(ACTION_REFRESH.refreshInit);
        }
    }

    public static ArticleFragment newInstance() {
        return new ArticleFragment();
    }

    private void updateUiFromResponse(ArticleListApiBean response) {
        showViewByResponse();
        // Null, empty or fewer than 10 items passes null to refreshMore; onResponse has already
        // kept the response as the bean, which showViewByResponse reads.
        if (response.data == null || response.data.size() < 10 || response.data.size() <= 0) {
            articleAdapter.refreshMore(null);
        } else {
            mArticleBean = response;
        }
        // The whole response is cached under the same name that initData reads.
        FileReadWrite.writeBeanToFile(getActivity(), "article_list", response);
    }

    /**
     * With no network only a toast is shown, and neither currentRefresh nor the page index
     * changes. Otherwise init and new reset to page 1, and more moves forward one page (for
     * example 2 to 3).
     */
    public void loadArticleListAsync(ACTION_REFRESH currentRefresh) {
        if (!NetWorkUtils.checkNetwork(getActivity())) {
            Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        } else {
            // This is stored before the request so the callbacks know whether to replace or
            // append.
            this.currentRefresh = currentRefresh;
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
            // This fragment is passed as both the success listener and the error listener.
            new ArticleList(this, this, mPageIndex).execute();
        }
    }

    @Override
    public void notifyLoadMore() {
        loadArticleListAsync(ACTION_REFRESH.refreshMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed load-more undoes its increment: if page 3 fails, the index goes back to 2, so
        // the next notifyLoadMore asks for page 3 again.
        if (currentRefresh == ACTION_REFRESH.refreshMore) {
            mPageIndex--;
        }
        articleAdapter.needShowFooter(error.getMessage());
        updateRefreshFalse();
    }

    @Override
    public void onResponse(ArticleListApiBean response) {
        // Any nonzero ret is handled like a request error.
        if (response.ret == 0) {
            // Init and new replace the bean so showViewByResponse draws the new page. Load-more
            // keeps the existing bean and appends to it.
            if (currentRefresh != ACTION_REFRESH.refreshMore) mArticleBean = response;
            switch (currentRefresh) {
                case refreshInit:
                    updateUiFromResponse(response);
                    break;
                case refreshNew:
                    updateUiFromResponse(response);
                    break;
                case refreshMore:
                    // This relies on an earlier load having set mArticleBean and its data list.
                    if (response.data != null) mArticleBean.data.addAll(response.data);
                    articleAdapter.refreshMore(response.data);
                    break;
                default:
                    break;
            }
        } else {
            onErrorResponse(new VolleyError());
        }
    }

    @Override
    protected void setRvDivider(RecyclerView rv) {
        rv.addItemDecoration(new IdDividerList(1));
    }

    @Override
    protected void showViewByResponse() {
        super.showViewByResponse();
        // mArticleBean must be non-null here; every caller in this class checks it or has just set
        // it.
        articleAdapter.updateData(mArticleBean.data);
        setRvAdapter(articleAdapter);
        showRecyclerView();
    }

    @Override
    protected void swipeRefreshData() {
        loadArticleListAsync(ACTION_REFRESH.refreshNew);
    }

    @Override
    public void updateDataFromActivity(BaseBean bean) {
        // The bean must be an ArticleListApiBean or the cast fails. Nothing is redrawn here;
        // initData shows it later.
        mArticleBean = (ArticleListApiBean) bean;
    }
}
