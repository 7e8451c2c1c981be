/*
 * Holds a tag with an int id and a title.
 */
package com.lannera.yangcongtao.bean;

public class TagBean {
    public int id;
    public String title;
}
