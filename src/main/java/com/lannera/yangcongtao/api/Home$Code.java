package com.lannera.yangcongtao.api;

import java.io.Serializable;

/**
 * 首页优选 tab 中，banners 中的 code
 * （字段名与接口返回的 json 键一致）
 */
public class Home$Code implements Serializable {
    public int p;
    /**
     * m must stay Serializable too, or serializing a Home$Code fails.
     */
    public Home$Parameter m;
    public String a;
}
