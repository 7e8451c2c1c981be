package com.lannera.yangcongtao.api;

/**
 * 红人收藏 Item bean
 */
public class FavorTalent$TalentBeanItem {
    public int favor_count;
    public long ftime;
    public String id;
    public String title;
    public String pic;
    public String age;
    public String grade;
    public String skin;
    public String detail;
    /**
     * is_collected is an int here but a string in Home$Topics, so check the type before comparing.
     */
    public int is_collected;
}
