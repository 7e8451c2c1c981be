/*
 * Shows short toasts when the private toastEnabled switch, set true and never changed in this
 * class, allows it.
 */
package com.braberen.yctlibrary.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    private static boolean toastEnabled = true;

    public static void showToast(Context mContext, CharSequence msg) {
        if (toastEnabled) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
