package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.product.ProductSimple;

/**
 * 单品活动 = 原汁原味例如「活动日期列表项」里面的之一
 */
public class Home$FlashSale extends ProductSimple {
    public String buy_on;
    /**
     * This nests its own type, so code that walks tomorrow must stop at null.
     */
    public Home$FlashSale tomorrow;
}
