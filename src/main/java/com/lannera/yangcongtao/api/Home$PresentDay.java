package com.lannera.yangcongtao.api;

import com.b.a.u;

import java.util.ArrayList;

/**
 * 日期列表项(time_records中的data )里面的具体项item（type为以下的几种：）
 * 1:普通活动(左侧活动头= info+详情列表 = items) 
 * 3:编辑推荐(编辑推荐info+详情列表 = items)
 * 4:爆品推荐(mine中有pic；info 活动头)
 */
public class Home$PresentDay {
    // 根据type是 1，普通活动；3，编辑推荐；4：爆品推荐
    public int type;
    /**
     * items and next_day_items hold Home$FlashSale. info is kept raw and converted later by Home's
     * parse helpers, which return null on a mismatch.
     */
    public ArrayList<Home$FlashSale> items;
    // 「活动日期列表项」里面的这个字段可能有4种情况，比较复杂。
    public u info;
    public String title;

    // 状态文字
    public String status_text;

    // next_events数据为空的时候，这个字段不返回，不为空的时候返回1,可以用该字段来判断next_title是否返回
    public int show_alerter;
    // 提醒title
    public String next_title;

    // next_events第二天活动列表
    public ArrayList<Home$FlashSale> next_day_items;

}
