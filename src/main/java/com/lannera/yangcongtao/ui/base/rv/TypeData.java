package com.lannera.yangcongtao.ui.base.rv;

/**
 * One row of a recycler adapter: its view type and the data it shows.
 */
public class TypeData<T> {
    public int type;
    public T data;

    public TypeData() {
    }
}
