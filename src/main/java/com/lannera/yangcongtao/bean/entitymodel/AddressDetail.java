/*
 * Extends AddressSimple with authorization fields; auth_status is a String here but an int in
 * AddressBean.
 */
package com.lannera.yangcongtao.bean.entitymodel;

import java.io.Serializable;

public class AddressDetail extends AddressSimple implements Serializable {

    public String is_auth;

    public String auth_status;

    public String auth_pic_1;
    public String auth_pic_2;

    public String auth_status_text;
    public String m_on;
    public String c_on;
    public String auth_id;

}
