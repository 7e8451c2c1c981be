/*
 * Shows the home feed as a RecyclerView tab paged by a cursor. The cursor mSid is taken from each
 * reply's lid and sent as the next request's sid. On creation it shows the bean already in memory;
 * if there is none, it shows the cached "home_bean" file and requests from sid 0. onResponse uses
 * currentRefresh, set by loadHomeDataAsync, to choose between rebuilding the adapter and appending
 * to it. It also saves the reply's contact URL, coupon URL, cart count and coupon config to shared
 * preferences and updates the host's cart count.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.adapter.HomeRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.FileReadWrite;

public class HomePageFragment extends MainTabFragment implements Response.ErrorListener, Response.Listener<Home.HomeBean>, OnRefreshListener {
    public static final String PAGE_TAG = "Main_Home";
    private HomeRefreshAdapter adapter;
    public ACTION_REFRESH currentRefresh;
    /**
     * Cursor for the next request: 0 asks for the first page, and each successful reply with items
     * replaces it with that reply's lid.
     */
    public int mSid;
    Home.HomeBean homeBean;
    MainPageActivity activity;

    private void initData() {
        if (homeBean != null) {
            // Restoring the cursor from the held bean lets a later load-more continue after the
            // items it shows.
            mSid = homeBean.lid;
            showRecyclerView(homeBean);
        } else {
            // Uses the application context so the cache read does not depend on the fragment's
            // attachment.
            homeBean = FileReadWrite.readFileToBean(activity.getApplicationContext(), "home_bean", Home.HomeBean.class);
            if (homeBean != null) {
                showRecyclerView(homeBean);
            }
            loadHomeDataAsync(ACTION_REFRESH.refreshInit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
    }

    /**
     * Each call builds a new adapter, so any items appended by earlier load-mores are dropped.
     */
    private void showRecyclerView(Home.HomeBean homeData) {
        adapter = new HomeRefreshAdapter(homeData, this);
        showViewByResponse();
    }

    public void loadHomeDataAsync(ACTION_REFRESH refreshFlag) {
        currentRefresh = refreshFlag;
        switch (refreshFlag) {
            case refreshInit:
                mSid = 0;
                break;
            case refreshNew:
                mSid = 0;
                break;
            // A load-more keeps the cursor from the last reply.
            default:
                break;
        }
        new Home(this, this, String.valueOf(mSid)).execute();
    }

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected void notifyRvAdapterIdle(boolean isIdle) {
        adapter.setRvIdle(isIdle);
    }


    @Override
    protected void setRvDivider(RecyclerView recyclerView) {

    }

    @Override
    protected void swipeRefreshData() {
        loadHomeDataAsync(ACTION_REFRESH.refreshNew);
    }

    @Override
    public void onResponse(Home.HomeBean response) {
        // A reply with no items changes nothing, not even the cursor, so the next load-more
        // resends the same sid.
        if (response.ret == 0 && response.data.size() > 0) {
            mSid = response.lid;
            switch (currentRefresh) {
                case refreshInit:
                    showRecyclerView(response);
                    // Only the first load is cached; a pull-to-refresh reply is shown but not
                    // written to disk.
                    FileReadWrite.writeBeanToFile(getActivity(), "home_bean", response);
                    break;
                case refreshNew:
                    showRecyclerView(response);
                    break;
                case refreshMore:
                    adapter.refreshMore(response.data);
                    break;
                default:
                    break;
            }
            CommonSharedPref.getInstance().set("contact_url", response.contact_url);
            CommonSharedPref.getInstance().set("coupon_url", response.coupon_url);
            CommonSharedPref.getInstance().set("cart_count", response.cart_count);
            // The count is passed on to the host right after being saved in preferences.
            activity.updateCartCount(response.cart_count);

            // Coupon settings are saved only when the reply has a config, so earlier values
            // otherwise remain.
            if (response.config != null) {
                CommonSharedPref.getInstance().set("news_coupon_on", String.valueOf(response.config.on));
                CommonSharedPref.getInstance().set("news_coupon_pic", response.config.pic);
                CommonSharedPref.getInstance().set("news_coupon_desc", response.config.desc);
            }

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The adapter is null until the first cached or network data has been shown.
        if (adapter != null) {
            adapter.needShowFooter(error.getMessage());
        }
        updateRefreshFalse();
    }

    @Override
    public void notifyLoadMore() {
        loadHomeDataAsync(ACTION_REFRESH.refreshMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainPageActivity) getActivity();
        initData();
    }

    /**
     * Stores the bean without redrawing; initData later shows it and takes its lid as the cursor.
     */
    public void updateDataFromActivity(Home.HomeBean mHomeBean) {
        homeBean = mHomeBean;
    }

    @Override
    protected void showViewByResponse() {
        super.showViewByResponse();
        // adapter must already exist, so this runs only through showRecyclerView(Home.HomeBean).
        setRvAdapter(adapter);
        showRecyclerView();
    }
}
