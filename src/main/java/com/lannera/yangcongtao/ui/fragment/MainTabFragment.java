/*
 * Base for the main page's list tabs, built on BaseRvFragment with a pull-to-refresh layout around
 * the RecyclerView. Pulling down calls the swipeRefreshData hook. Scroll-state changes reach the
 * notifyRvAdapterIdle hook, and the scroll direction shows or hides the host activity's search
 * view. Subclasses override these hooks and call updateRefreshFalse or showViewByResponse to stop
 * the spinner.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.MainPageActivity;

public class MainTabFragment extends BaseRvFragment {
    /**
     * Page counter starting at 1; subclasses reset or advance it per request.
     */
    protected int mPageIndex = 1;
    MainPageActivity mActivity;
    Handler handler = null;

    public MainTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutType(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rv_page, container,
                false);
        return rootView;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mActivity = (MainPageActivity) getActivity();

        // The refresh layout is configured before super.onActivityCreated. initEvent runs after it
        // because it uses the inherited recyclerView field.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_red);


        super.onActivityCreated(savedInstanceState);
        initEvent();
    }

    public void updateDataFromActivity(BaseBean bean) {

    }

    protected void notifyRvAdapterIdle(boolean isIdle) {

    }

    public void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshData();
            }
        });


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports true only in SCROLL_STATE_IDLE. Dragging and settling both report false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyRvAdapterIdle(true);
                } else {
                    notifyRvAdapterIdle(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Downward content scrolling (dy > 0) shows the search view. A dy of 0 or less
                // hides it.
                if (dy > 0) {
                    mActivity.showSearchView();
                } else {
                    mActivity.hideSearchView();
                }
            }
        });

    }

    protected void swipeRefreshData() {

    }

    protected void updateRefreshFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void showViewByResponse(){
        swipeRefreshLayout.setRefreshing(false);
    }

}
