/*
 * Static helpers that read display metrics from a Context, write single values into the library's
 * default preferences file, and report page start and end to Umeng analytics.
 */
package com.braberen.yctlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

/**
 * 屏幕密度、默认配置与页面统计的工具类。
 */
public final class DensityHelper {

    /** The library's default preferences file, also read by BaseActivity. */
    public static final String SP_DEFAULT = "yct_sp_default";

    /**
     * Scale from dp to pixels: 16dp on a density of 2.0 is 32px.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 保存默认配置，支持Boolean、Integer、Long、Float和String。
     */
    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE).edit();
        // Dispatches on the runtime type; any other type, e.g. a Double 1.5, is stored as its
        // toString "1.5", and a null value is handed to putString as null.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * 页面统计：start为true时页面开始，false时页面结束。
     */
    public static void trackPage(String pageName, boolean start) {
        // The end call for a page passes the same pageName as its start call.
        if (start) {
            MobclickAgent.onPageStart(pageName);
        } else {
            MobclickAgent.onPageEnd(pageName);
        }
    }
}
