/*
 * Public response fields ret, errcode, msg, cart_count and rvalue.
 */
package com.lannera.yangcongtao.bean;

public class BaseBean {
    public int ret;
    public int errcode;
    public String msg;
    public String cart_count;
    public long rvalue;
}
