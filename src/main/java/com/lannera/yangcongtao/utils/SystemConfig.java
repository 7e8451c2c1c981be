/*
 * Gathers app and device identifiers into public string fields, filled once in the constructor.
 * UID comes from DeviceManager, CHANNEL_NUM comes from the manifest meta-data UMENG_CHANNEL, and
 * APP_VERSION is the package version name. PLATFORM is the fixed string "2", and OS_VERSION joins
 * the OS release and device model. Each read method also works on its own and falls back to an
 * empty or zero value when the package lookup fails.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemConfig {
    public String APP_VERSION = "";
    public String PLATFORM = "2";
    /**
     * Release and model joined by an underscore, e.g. release "9" and model "ABC" give "9_ABC".
     */
    public String OS_VERSION = Build.VERSION.RELEASE + "_" + Build.MODEL;
    public String CHANNEL_NUM = "";
    public String UID = "";
    private Context mContext;

    /**
     * mContext must be set first, because the three reads below all use it.
     */
    public SystemConfig(Context context) {
        mContext = context;
        UID = DeviceManager.getDeviceId(mContext);
        CHANNEL_NUM = readChannelNum();
        APP_VERSION = getAppVersionName();
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getAppVersionName() {
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionName;
            // A null or empty versionName is normalised to "".
            if (versionCode == null || versionCode.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Any failure is logged, and "" is returned.
            LogUtil.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    public String readChannelNum() {
        String channelNum = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent, so CHANNEL_NUM can be null.
            channelNum = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelNum;
    }
}
