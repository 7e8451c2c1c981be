/*
 * Renders each bulletin as its content text plus its creation time, reusing recycled row views
 * through a ViewHolder stored in the view tag.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Bulletin.BulletinBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;

import java.text.SimpleDateFormat;

public class BulletinListAdapter extends BaseListAdapter<BulletinBean> {
    static class ViewHolder {
        TextView content;
        TextView time;
    }

    /**
     * Yields strings like "2020.01.05 09:30": four-digit year, 24-hour clock, no seconds.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public BulletinListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is supplied. The holder in the tag spares
        // later binds the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_bulletinlist, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BulletinBean bean = mList.get(position);
        holder.content.setText(bean.content);
        // ctime is in seconds, and multiplying by 1000L makes a long millisecond value for the
        // formatter.
        holder.time.setText(sf.format(bean.ctime * 1000L));
        return convertView;
    }
}
