/*
 * A base fragment that inflates the layout named by recId and sets up a RecyclerView in
 * onActivityCreated. During setup a subclass can add a divider through setRvDivider, and a layout
 * manager is chosen from layoutType. The codes 0 to 5 select vertical or horizontal list, grid or
 * staggered layouts. onCreate resets layoutType to vertical list, so subclasses change it after
 * super.onCreate. recId and, for grid layouts, spanCount must be set before the views are built.
 * The image loader's memory cache is cleared on every stop.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BasePageFragment;

public abstract class BaseRvFragment extends BasePageFragment {
    public static final int v_list = 0;
    public static final int v_grid = 1;
    public static final int v_staggered = 2;

    public static final int h_list = 3;
    public static final int h_grid = 4;
    public static final int h_staggered = 5;

    public BaseRecyclerAdapter mAdapter;
    public RecyclerView recyclerView;
    protected int spanCount;
    protected int layoutType;
    protected int recId;

    /**
     * Builds the subclass through its no-argument constructor. If reflection fails it prints the
     * stack trace and returns null.
     */
    public static <T extends BaseRvFragment> T createInstance(Class<T> cls) {
        T fragment = null;
        try {
            fragment = cls.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    private RecyclerView.LayoutManager getGridManager(int v_h) {
        // spanCount defaults to 0. Grid and staggered managers need a span of at least 1, so
        // setSpanCount must be called before setUpRecyclerView.
        return new GridLayoutManager(getActivity(), getSpanCount(), v_h, false);
    }

    private RecyclerView.LayoutManager getLinearManager(int v_h) {
        return new LinearLayoutManager(getActivity(), v_h, false);
    }

    private RecyclerView.LayoutManager getStaggeredManager(int v_h) {
        return new StaggeredGridLayoutManager(getSpanCount(), v_h);
    }

    public static BaseRvFragment newInstance() {
        BaseRvFragment fragment = null;
        try {
            fragment = BaseRvFragment.class.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    protected int getSpanCount() {
        return spanCount;
    }

    /**
     * INVISIBLE hides the list but keeps its space in the layout.
     */
    public void hindRecyclerView() {
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is v_list; a subclass that calls setLayoutType after super.onCreate overrides it.
        setLayoutType(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // recId must name a layout that contains R.id.recyclerView, because setUpRecyclerView
        // looks that view up.
        rootView = inflater.inflate(recId, container, false);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cached bitmaps are dropped from memory whenever the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * recyclerView only exists after onActivityCreated has run setUpRecyclerView.
     */
    public void setRvAdapter(BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
        recyclerView.setAdapter(mAdapter);
    }

    protected void setRvAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    protected void setRvDivider(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * A hook that does nothing by default. It is called before the layout manager is set.
     */
    protected void setRvDivider(RecyclerView rv) {

    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    void setUpRecyclerView() {
        recyclerView = (RecyclerView) fv(R.id.recyclerView);

        setRvDivider(recyclerView);

        // This tells RecyclerView that adapter changes do not change its own size.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager manager = null;
        // For example, layoutType 4 (h_grid) gives a horizontal GridLayoutManager with spanCount
        // columns.
        switch (layoutType) {
            case v_list:
                manager = getLinearManager(OrientationHelper.VERTICAL);
                break;
            case v_grid:
                manager = getGridManager(OrientationHelper.VERTICAL);
                break;
            case v_staggered:
                manager = getStaggeredManager(OrientationHelper.VERTICAL);
                break;
            case h_list:
                manager = getLinearManager(OrientationHelper.HORIZONTAL);
                break;
            case h_grid:
                manager = getGridManager(OrientationHelper.HORIZONTAL);
                break;
            case h_staggered:
                manager = getStaggeredManager(OrientationHelper.HORIZONTAL);
                break;
            // Values outside 0 to 5 leave manager null, so no layout manager is applied.
            default:
                break;
        }

        recyclerView.setLayoutManager(manager);
    }

    public void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }
}
