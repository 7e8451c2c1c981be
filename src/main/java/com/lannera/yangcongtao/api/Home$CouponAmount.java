package com.lannera.yangcongtao.api;

// 字段名与接口返回的 json 键一致
public class Home$CouponAmount {
    public String c;
    public String p;

    /**
     * Joins both fields with a space: c "10" and p "100" give "10 100". A null field prints as
     * "null".
     */
    @Override
    public String toString() {
        return c + " " + p;
    }
}
