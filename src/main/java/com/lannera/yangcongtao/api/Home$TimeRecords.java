package com.lannera.yangcongtao.api;

import java.util.ArrayList;

/**
 * 日期列表项(time_records中的data)
 */
public class Home$TimeRecords {
    public long dtime;
    public int id;
    public String date;
    /**
     * Each day's items are Home$PresentDay entries, whose type decides how info is read.
     */
    public ArrayList<Home$PresentDay> items;
}
