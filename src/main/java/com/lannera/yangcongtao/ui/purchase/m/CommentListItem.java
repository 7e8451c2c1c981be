/*
 * Holds one comment being composed: its text, a star rating that starts at five, a TempBean and
 * attached images.
 */
package com.lannera.yangcongtao.ui.purchase.m;

import com.lannera.yangcongtao.api.order.CatOrder;

import java.util.ArrayList;

public class CommentListItem {
    public String comment;
    public int starCount = 5;

    public CatOrder.TempBean tempBean;

    public ArrayList<ImageItem> imageItems;//评论的图片路径集合
}
