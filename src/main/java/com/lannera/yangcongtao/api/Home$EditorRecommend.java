package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.product.ProductEditor;

import java.util.ArrayList;

/**
 * 首页优选 tab中，「爆品编辑推荐」（type为3）里面的活动信息 data
 */
public class Home$EditorRecommend {

    /**
     * Home.parseEditorItemBean builds this from a raw JSON value and returns null if the value
     * does not fit.
     */
    public int id;
    public String title;
    public String created_on_show_text;
    public String created_on_text;
    // 作者
    public String author;
    // 作者头像url
    public String avatar_url;
    // logo上面的介绍文字
    public String detail;
    public String author_id;
    public ArrayList<ProductEditor> items;
}
