/*
 * Declares a class with one no-argument method, urlParse, whose body is empty.
 */
package com.lannera.yangcongtao.ui.h5;

public class HybridHelper {
    public void urlParse(){
    }
}
