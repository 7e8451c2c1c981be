/*
 * Checks strings against fixed patterns for phone numbers, identity codes and postcodes; the phone
 * and postcode checks return false on null or empty input before matching.
 */
package com.lannera.yangcongtao.utils;

import android.text.TextUtils;

public class CommonUtils {

    public static boolean isMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        } else {
            return mobile.matches("");
        }
    }

    public static boolean isIdentifyCode(String code) {
        // Unlike the other checks there is no empty test, so null input throws; strings of exactly
        // fifteen or eighteen digits, such as "123456789012345", pass.
        return code.matches("") ||
                code.matches("[0-9]{15}") ||
                code.matches("[0-9]{18}");
    }

    public static boolean isPostCode(String postCode) {
        if (TextUtils.isEmpty(postCode)) {
            return false;
        } else {
            return postCode.matches("");
        }
    }
}
