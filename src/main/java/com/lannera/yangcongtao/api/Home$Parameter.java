package com.lannera.yangcongtao.api;

import java.io.Serializable;

/**
 * 首页优选tab中，banners中code中的parameter
 * （字段名与接口返回的 json 键一致）
 */
public class Home$Parameter implements Serializable {
    /**
     * Every field must stay a Serializable type, because Home$Code serializes this object.
     */
    public int m;
    public int i;
    public String u;
}
