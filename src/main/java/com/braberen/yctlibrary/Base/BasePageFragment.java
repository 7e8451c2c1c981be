/*
 * Fragment base with page statistics that holds one root view: a subclass assigns rootView,
 * onCreateView hands it unchanged to the framework, and fv finds children inside it.
 */
package com.braberen.yctlibrary.Base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braberen.statistics.StatisticsFragment;

/**
 * 带页面统计的Fragment基类。
 */
public class BasePageFragment extends StatisticsFragment {

    /**
     * The subclass sets this in onCreateView; fv reads from it.
     */
    public View rootView;

    /**
     * 查找子类中的View。
     */
    protected <V extends View> V fv(int id) {
        // Fails fast before rootView is set, naming the subclass in the message.
        if (rootView == null) {
            throw new NullPointerException(getClass().getSimpleName() + "rootView is null");
        }
        // Unchecked cast, so the caller's target type picks V; an unknown id returns null.
        return (V) rootView.findViewById(id);
    }

    /**
     * 界面布局。
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }
}
