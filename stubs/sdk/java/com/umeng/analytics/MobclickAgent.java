// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics, closed SDK). Written from the
// app's calls; no analytics service is reached. Each call is recorded in CALLS for tests, as
// "onPageStart:<page>", "onPageEnd:<page>", "onResume:<Context class>" or "onPause:<Context class>".
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void onPageStart(String page) {
        CALLS.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        CALLS.add("onPageEnd:" + page);
    }

    public static void onResume(Context context) {
        CALLS.add("onResume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        CALLS.add("onPause:" + context.getClass().getName());
    }
}
