package com.braberen.statistics;

import com.braberen.yctlibrary.util.DensityHelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment base that reports its page name through DensityHelper on resume and on pause.
 */
public class StatisticsFragment extends Fragment{

    /**
     * Static, so every fragment instance overwrites the same name; each reports its own mPageName.
     */
    public static String mFragmentPageName = "StatisticsFragment";

    /**
     * Page name of this fragment instance, reported on resume and on pause.
     */
    private String mPageName = "StatisticsFragment";

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(mPageName);
    }

    @Override public void onPause() {
        super.onPause();
        // Only fragments whose user-visible hint is true are reported.
        if (getUserVisibleHint()) {
            if (mPageName != null) {
                DensityHelper.trackPage(mPageName, false);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (mPageName != null) {
                DensityHelper.trackPage(mPageName, true);
            }
        }
    }

    /**
     * 设置页面名称
     *
     * @param name 页面名称
     */
    public void setPageName(String name){
        mPageName = name;
        mFragmentPageName = name;
    }
}
