/*
 * Shows a date row in the home list. The item's data is a Unix time in seconds, formatted in the
 * device's default time zone as year-month-day and split into separate day, month and year labels,
 * with 月 and 年 appended to month and year.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

import java.text.SimpleDateFormat;

class TimeViewHolder extends BaseViewHolder {
    final HomeRefreshAdapter adapter;
    TextView year;
    TextView month;
    TextView day;

    public TimeViewHolder(HomeRefreshAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        day = (TextView) itemView.findViewById(R.id.day);
        month = (TextView) itemView.findViewById(R.id.month);
        year = (TextView) itemView.findViewById(R.id.year);
    }

    public TimeViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(R.layout.holder_home_time, parent, false));
    }

    @Override
    public void bindView(int position) {
        // The stored data must be a boxed long; any other type fails the cast.
        long time = (long) ((TypeData) adapter.mDataList.get(position)).data;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Seconds are multiplied by 1000 for the millisecond-based formatter. The pattern gives
        // three dash-separated fields, so index 2 is the day, 1 the month and 0 the year.
        String timeString = format.format(time * 1000);


        day.setText(timeString.split("-")[2]);
        month.setText(timeString.split("-")[1] + "月");
        year.setText(timeString.split("-")[0] + "年");

    }
}
