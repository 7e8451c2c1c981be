package com.lannera.yangcongtao.ui.base.rv;

/**
 * Told by a BaseRefreshAdapter when its footer row comes into view, so the next page is loaded.
 */
public interface OnRefreshListener extends OperateListener {
    void notifyLoadMore();
}
