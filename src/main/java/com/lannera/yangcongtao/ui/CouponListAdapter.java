/*
 * Draws a coupon row with its title, a date or limit line, a state-dependent background and two
 * amount texts, reusing row views through a ViewHolder kept in the view tag.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CouponList.CouponBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListAdapter extends BaseListAdapter<CouponBean> {
    static class ViewHolder {
        TextView title, endtime, yuan, price;
        ImageView bg;
    }

    private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");

    public CouponListAdapter(Context context) {
        super(context);
    }

    /**
     * These three overrides only delegate to the base adapter.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_couponlist, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.endtime = (TextView) convertView.findViewById(R.id.endtime);
            holder.bg = (ImageView) convertView.findViewById(R.id.bg);
            holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponBean bean = mList.get(position);
        holder.title.setText(bean.title);
        // State order: an invalid coupon (is_valid 0) is grey with its end date, then a used one
        // (is_used 1), and only then the usable styles.
        if (bean.is_valid == 0) {
            // end_on is in seconds. It is scaled to milliseconds, formatted as yyyy.MM.dd and
            // inserted into the string resource's placeholder.
            holder.endtime.setText(String.format(mContext.getResources().getString(R.string.coupon_end_on), sf.format(bean.end_on * 1000L)));
            holder.bg.setBackgroundResource(R.drawable.bg_coupon_gray);
        } else if (bean.is_used == 1) {
            holder.endtime.setText(String.format(mContext.getResources().getString(R.string.coupon_used), sf.format(bean.end_on * 1000L)));
            holder.bg.setBackgroundResource(R.drawable.bg_coupon_used);
        } else {
            // limit_type 0 shows the no-limit text instead of an end date.
            if (bean.limit_type == 0) {
                holder.endtime.setText(mContext.getResources().getString(R.string.coupon_no_limit));
                holder.bg.setBackgroundResource(R.drawable.bg_coupon);
            } else {
                holder.endtime.setText(String.format(mContext.getResources().getString(R.string.coupon_end_on), sf.format(bean.end_on * 1000L)));
                holder.bg.setBackgroundResource(R.drawable.bg_coupon);
            }
            // The background is decided here: status 0 gets bg_coupon_add and any other status
            // gets bg_coupon, replacing the one set just above.
            if (bean.status == 0) {
                holder.bg.setBackgroundResource(R.drawable.bg_coupon_add);
            } else {
                holder.bg.setBackgroundResource(R.drawable.bg_coupon);
            }
        }
        // The two amount parts c and p are shown exactly as the server sent them.
        holder.yuan.setText(bean.amount.c);
        holder.price.setText(bean.amount.p);
        return convertView;
    }

    @Override
    public void updateData(ArrayList newList) {
        super.updateData(newList);
    }
}
