/*
 * Named integer result codes: 0 for success, plus three 4xxx codes for phone registration and ID
 * card checks.
 */
package com.lannera.yangcongtao.api;

public class ErrorCode {

    public static final int RETURN_OK = 0;//没错误

    public static final int PHONE_ALREADY_REGISTER = 4011;//手机已经被注册了

    public static final int PHONE_NOT_REGISTER = 4027;//手机没有注册

    public static final int ID_CARD_NOT_IDENTIFY = 4051;//身份证号非法
}
