/*
 * Reports page views and sessions to MobclickAgent from lifecycle callbacks, starting the page
 * before resuming the session and ending it before pausing. The name is one static field shared by
 * all instances, so the last name set wins.
 */
package com.braberen.statistics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class StatisticsActivity extends AppCompatActivity{

    /**
     * When null, only the page calls are skipped; the session calls still run.
     */
    public static String mActivityPageName = null;

    @Override protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setPageName(mActivityPageName);
    }

    @Override protected void onPause() {
        super.onPause();
        if (mActivityPageName != null) {
            MobclickAgent.onPageEnd(mActivityPageName);
        }
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        if (mActivityPageName != null) {
            MobclickAgent.onPageStart(mActivityPageName);
        }
        MobclickAgent.onResume(this);
    }

    /**
     * 设置页面名称
     */
    public void setPageName(String name){
        StatisticsActivity.mActivityPageName = name;
    }
}
