/*
 * Groups an order item with a star count that starts at 5, images and comment text.
 */
package com.lannera.yangcongtao.ui.cart;

import com.lannera.yangcongtao.api.order.CatOrder;

import java.util.ArrayList;

public class CommentListItem {
    CatOrder.TempBean tempBean;
    int starCount=5;
    ArrayList<ImageItem> imageItems;
    String comment;
}
