package com.lannera.yangcongtao;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.network.RequestManager;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.SystemConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

/**
 * Sets up what the rest of the app takes for granted: the "common" preferences, the stored
 * account, the image loader, the request queue and the outside SDKs.
 */
public class YangcongtaoApplication extends Application {

    public static Context mContext;

    private static SystemConfig mSystemConfig;

    /**
     * Built on first use, because it reads the device id and the UMENG_CHANNEL meta-data.
     */
    public static SystemConfig getSystemConfig() {
        if (mSystemConfig == null && mContext != null) {
            mSystemConfig = new SystemConfig(mContext);
        }
        return mSystemConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mSystemConfig = null;
        CommonSharedPref.init(mContext);
        AccountUtil.init(mContext);
        initImageLoader();
        RequestManager.init(mContext);
        initSdk();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(options)
                .build();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    private void initSdk() {
        ShareSDK.initSDK(mContext);
        // Logout and Party3 send the push registration id kept under "push_id".
        String pushId = JPushInterface.getRegistrationID(mContext);
        if (!TextUtils.isEmpty(pushId)) {
            CommonSharedPref.getInstance().set("push_id", pushId);
        }
    }
}
