package com.lannera.yangcongtao.api;

import com.lannera.yangcongtao.bean.product.ProductTopics;

import java.util.ArrayList;

/**
 * 首页优选 tab中，“限时-图文”（type为1）里面的活动信息 data ； 首页优选 tab中，
 * 「爆品推荐-图片」（type为2）里面的活动信息info；
 * 品牌街活动 info
 */
public class Home$Topics {
    public String web_url;
    public String detail;
    public String marker_title;
    public String title;
    /**
     * favor_count is an int but is_collected is a string, so compare with "1", not 1.
     */
    public int favor_count;
    // 收藏 状态（1收藏 0没有收藏）
    public String is_collected;
    public String pic;
    public ArrayList<ProductTopics> items;
    public int id;
    public int show_mode;
}
