/*
 * Holds an amount as two strings, c and p.
 */
package com.lannera.yangcongtao.bean;

import java.io.Serializable;

public class PriceBean implements Serializable {
    public String c;
    public String p;
    @Override
    public String toString() {
        return c + p;
    }
}
