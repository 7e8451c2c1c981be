/*
 * Wraps one private preferences file, named by PREF_NAME, as a process-wide string store. init
 * must run before getInstance, which otherwise returns null; get and set then read and write
 * string values through that shared instance.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedPref {
    private SharedPreferences mSharedPreferences;
    private static final String PREF_NAME = "common";
    private static CommonSharedPref instance = null;
    private static Context mContext;

    public CommonSharedPref(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Returns whatever the last init call created and never creates an instance itself.
     */
    public static CommonSharedPref getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new CommonSharedPref(context);
    }

    public String get(String key) {
        if (mSharedPreferences != null)
            return mSharedPreferences.getString(key, "");
        return null;
    }

    public void set(String key, String value) {
        SharedPreferences.Editor action = mSharedPreferences.edit();
        action.putString(key, value);
        // commit writes to disk synchronously before returning.
        action.commit();
    }
}
