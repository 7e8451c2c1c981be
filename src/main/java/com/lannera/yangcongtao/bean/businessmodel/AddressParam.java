/*
 * Extends AddressSimple with an auth id, two int has-picture fields and two picture Uris.
 */
package com.lannera.yangcongtao.bean.businessmodel;

import android.net.Uri;

import com.lannera.yangcongtao.bean.entitymodel.AddressSimple;

public class AddressParam extends AddressSimple {
    public String auth_id;
    public int has_auth_pic_1;
    public int has_auth_pic_2;
    /**
     * Uri here, where AddressDetail holds the pictures as Strings.
     */
    public Uri auth_pic_1;
    public Uri auth_pic_2;
}
