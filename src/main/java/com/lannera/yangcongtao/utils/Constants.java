/*
 * Holds compile-time string constants for API keys and for two sets of merchant partner, seller
 * and private-key settings, which other classes read.
 */
package com.lannera.yangcongtao.utils;

public class Constants {


    public static final String WX_API_KEY = "";
    public static final String MEIQIA_API_KEY = "";

    // 商户PID
    public static final String ALIPAY_PARTNER = "";
    // 商户收款账号
    public static final String ALIPAY_SELLER = "";
    // 商户私钥
    public static final String ALIPAY_PRIVATE_KEY = "";

    public static final String ALIPAY_PARTNER_2 = "";
    public static final String ALIPAY_SELLER_2 = "";
    public static final String ALIPAY_PRIVATE_KEY_2 = "";
}
