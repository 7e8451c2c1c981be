/*
 * Adds region ids, user id, default flag and postcode to AddressBase. AddressDetail and
 * AddressParam both extend it.
 */
package com.lannera.yangcongtao.bean.entitymodel;

import java.io.Serializable;

public class AddressSimple extends AddressBase implements Serializable {
    public String city_id;
    public String district_id;
    public String province_id;
    public String user_id;
    public String is_default;
    public String post_code;
}
