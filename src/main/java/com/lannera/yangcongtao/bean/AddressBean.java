/*
 * Serializable holder for one address record: contact, region names and ids, postcode, default
 * flag and identity-authorization data. Every field is public; auth_status is the only one that is
 * an int.
 */
package com.lannera.yangcongtao.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    public String address;

    public String user_id;
    public String id;
    public String name;

    public String cell;
    public String city_id;

    public String district_id;

    public String province_id;

    public String province;
    public String city;
    public String district;
    public String post_code;
    public String is_default;
    public String auth_id;
    public String is_auth;

    public int auth_status;

    public String auth_pic_1;
    public String auth_pic_2;

    public String auth_status_text;
    public String m_on;
    public String c_on;
}
