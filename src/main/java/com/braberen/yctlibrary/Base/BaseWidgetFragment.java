/*
 * Fragment base whose view is the rootView a subclass assigns before onCreateView runs;
 * onCreateView returns it unchanged, and fv looks up children in it, throwing NullPointerException
 * while it is still null.
 */
package com.braberen.yctlibrary.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公共Fragment基类。
 */

public class BaseWidgetFragment extends Fragment {

    public View rootView;

    /**
     * 查找子类中的View。
     */
    protected <V extends View> V fv(int id) {
        if (rootView == null) {
            throw new NullPointerException(getClass().getSimpleName() + "rootView is null");
        }
        return (V) rootView.findViewById(id);
    }

    /**
     * 界面布局。
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

}
