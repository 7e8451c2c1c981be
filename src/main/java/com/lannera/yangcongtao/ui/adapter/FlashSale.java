/*
 * Holds the home list's flash-sale section: titles for today and the next slot, whether the
 * reminder button shows, and the product lists for both slots.
 */
package com.lannera.yangcongtao.ui.adapter;

import com.google.gson.JsonObject;
import com.lannera.yangcongtao.api.Home;

import java.util.ArrayList;

class FlashSale {
    public JsonObject info;
    public int show_alerter;
    public String status_text;
    public String title;
    public String next_title;
    ArrayList<Home.FlashSale> todayProducts;
    ArrayList<Home.FlashSale> nextProducts;
    final HomeRefreshAdapter adapter;

    FlashSale(HomeRefreshAdapter adapter) {
        this.adapter = adapter;
    }


}
