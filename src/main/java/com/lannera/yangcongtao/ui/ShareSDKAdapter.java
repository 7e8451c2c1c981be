/*
 * Customizes ShareSDK's authorization page on creation by hiding its logo and disabling the pop-up
 * animation.
 */
package com.lannera.yangcongtao.ui;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareSDKAdapter extends AuthorizeAdapter {

    @Override
    public void onCreate() {
        super.onCreate();
        hideShareSDKLogo();

        disablePopUpAnimation();
    }
}
