/*
 * Reports whether a package is installed by asking PackageManager for its info, treating
 * NameNotFoundException as absent; a null context or name also gives false.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app (e.g. WeChat, "com.tencent.mm") is installed.
 */
public class PackageInfo {

    public boolean isAvilible(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
