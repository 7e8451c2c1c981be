/*
 * Renders favorites with a picture loaded by Universal Image Loader from the item's pic URL, a
 * title and the favorite time, reusing row views through a ViewHolder kept in the view tag.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.FavorList.FavorBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FavorListAdapter extends BaseListAdapter<FavorBean> {
    static class ViewHolder {
        TextView title;
        TextView time;
        ImageView pic;
    }

    /**
     * Date only, as in "2021.03.07"; the time of day is dropped.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");

    public FavorListAdapter(Context context) {
        super(context);
    }

    /**
     * These overrides only delegate to the base adapter.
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
        // A row is inflated only when no recycled view is supplied. Afterwards the tagged holder
        // supplies the child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_favorlist, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FavorBean bean = mList.get(position);
        // Called on every bind, including recycled rows, so the image view is pointed at this
        // item's picture rather than keeping the previous row's.
        ImageLoader.getInstance().displayImage(bean.pic, holder.pic);
        holder.title.setText(bean.title);
        // ftime is in seconds and is scaled to milliseconds for the formatter.
        holder.time.setText(sf.format(bean.ftime * 1000L));
        return convertView;
    }

    @Override
    public void updateData(ArrayList<FavorBean> newList) {
        super.updateData(newList);
    }
}
