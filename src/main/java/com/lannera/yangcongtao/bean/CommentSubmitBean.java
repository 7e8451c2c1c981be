/*
 * Holds one order's comment submission: order id, product count and one ItemComment per item.
 */
package com.lannera.yangcongtao.bean;

import android.net.Uri;

import java.util.ArrayList;

public class CommentSubmitBean {
    public int order_id;
    public int product_count;
    public ArrayList<ItemComment> items;

    /**
     * ItemComment is a non-static inner class, so each instance needs an enclosing
     * CommentSubmitBean.
     */
    public class ItemComment {
        public String order_item_id;
        public String product_id;
        /**
         * Starts as an empty string, so an unfilled comment is not null.
         */
        public String product_comment = "";
        public String product_grade;
        //图片数量
        public String product_pic_count = "0";
        //图片本地地址
        public ArrayList<Uri> pics;
    }
}
