/*
 * Adds a product-selection callback to the refresh listener, so one object receives both kinds of
 * list event.
 */
package com.lannera.yangcongtao.ui.purchase.other;

import com.lannera.yangcongtao.api.cart.TradeList;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;

public interface OnTradeRvListener extends OnRefreshListener{

    void onProductSelect(TradeList.TradeProduct tradeProduct);
}
