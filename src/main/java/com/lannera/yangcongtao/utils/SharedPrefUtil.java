/*
 * Wraps one named, private SharedPreferences file for string values and string lists. Each list is
 * stored as entries key_0, key_1, …, with its length under a single "size" entry. Every write is
 * committed synchronously.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedPrefUtil {
    private SharedPreferences mSharedPreferences;
    /**
     * Static, so it holds the application context of the most recently built instance rather than
     * an activity.
     */
    private static Context mContext;

    public SharedPrefUtil(Context context, String prefName) {
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void set(String key, String value) {
        SharedPreferences.Editor sharedPref = mSharedPreferences.edit();
        sharedPref.putString(key, value);
        sharedPref.commit();
    }

    public String get(String key) {
        if (mSharedPreferences != null) {
            // A missing key yields "", not null.
            return mSharedPreferences.getString(key, "");
        } else
            return null;
    }

    public void saveArray(String key, ArrayList<String> array) {
        if (mSharedPreferences != null) {

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            if (array != null && array.size() != 0) {

                // The count key "size" carries no list prefix. Every list in this file shares it,
                // so loadArray for any key reads the length of the last saved list.
                editor.putInt("size", array.size());
                for (int i = 0; i < array.size(); i++) {
                    editor.remove("_" + i);
                    editor.putString(key + "_" + i, array.get(i));
                }
            } else {
                // A null or empty list only resets the count to 0; older key_i entries stay stored
                // but are no longer read.
                editor.putInt("size", 0);
            }
            editor.commit();
        }
    }

    public ArrayList<String> loadArray(String key) {
        ArrayList<String> array = new ArrayList<String>();
        if (mSharedPreferences != null) {
            int size = mSharedPreferences.getInt("size", 0);
            for (int i = 0; i < size; i++) {
                // Indexes within the count but without a stored entry come back as null elements.
                array.add(mSharedPreferences.getString(key + "_" + i, null));
            }
        }
        return array;
    }
}
