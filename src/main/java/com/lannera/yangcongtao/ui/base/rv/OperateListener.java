package com.lannera.yangcongtao.ui.base.rv;

/**
 * Marker for the callbacks an adapter hands its rows back to the screen through.
 */
public interface OperateListener {
}
