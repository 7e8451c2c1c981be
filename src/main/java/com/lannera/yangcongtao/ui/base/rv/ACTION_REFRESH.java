package com.lannera.yangcongtao.ui.base.rv;

/**
 * What a list load is for: the first load, a pull-to-refresh, or the next page.
 */
public enum ACTION_REFRESH {
    refreshInit, refreshNew, refreshMore
}
