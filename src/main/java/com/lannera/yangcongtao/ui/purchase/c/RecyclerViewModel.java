/*
 * Keeps the paging state for the trade product list and ties the list to TradeActivity. onDataLoad
 * picks a page number and asks the activity to load it. The activity's response calls
 * onDataResult, which either replaces the adapter's rows or appends to them. currentRefresh
 * records which action the pending result belongs to. setup must run before any result arrives,
 * because it is what sets tradeAdapter.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lannera.yangcongtao.api.cart.TradeList;
import com.lannera.yangcongtao.ui.adapter.TradeAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.utils.NetWorkUtils;

class RecyclerViewModel {

    final TradeActivity activity;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;


    private int mPageIndex;

    private ACTION_REFRESH currentRefresh;

    private TradeAdapter tradeAdapter;

    public RecyclerViewModel(TradeActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Built here but only attached to the RecyclerView in setup.
        this.layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);

    }

    public void onDataLoad(ACTION_REFRESH action) {
        // With no network, currentRefresh and mPageIndex stay as they were and no request is sent.
        if ( !NetWorkUtils.checkNetwork(activity) ) {
            Toast.makeText(activity, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        } else {
            currentRefresh = action;
            switch (action) {
                case refreshInit:
                    mPageIndex = 1;
                    break;
                case refreshNew:
                    mPageIndex = 1;
                    break;
                case refreshMore:
                    break;
            }

            // A more-load asks for the next page without changing mPageIndex. The index only
            // advances in onDataResult, so a failed load retries the same page. For example, after
            // init the index is 1, more requests 2, and a successful result sets the index to 2.
            activity.loadDataAsync(action == ACTION_REFRESH.refreshMore ? mPageIndex + 1 : mPageIndex);
        }
    }

    public void onDataResult(TradeList.TradeListApiBean data) {
        switch (currentRefresh) {
            case refreshInit:
                tradeAdapter.updateData(data.data);
                break;
            case refreshNew:
                tradeAdapter.updateData(data.data);
                break;
            case refreshMore:
                // Appends instead of replacing, then advances the page to the one just received.
                tradeAdapter.refreshMore(data.data);
                mPageIndex++;
                break;
            default:
                break;
        }
    }

    public void setup(TradeAdapter adapter) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tradeAdapter = adapter;
        recyclerView.setAdapter(tradeAdapter);
    }

}
