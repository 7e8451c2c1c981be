package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannera.yangcongtao.R;

import java.util.List;

/**
 * Brand directory rows for BrandActivity: a heading row (type 0, e.g. the letter "A") followed by
 * the brands filed under it (type 1, with the brand id the product list is opened with).
 */
public class BrandListAdapter extends BaseAdapter {

    private static final int TYPE_HEADING = 0;
    private static final int TYPE_BRAND = 1;

    private Context mContext;
    private List<BrandItem> mList;

    public BrandListAdapter(Context context, List<BrandItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * One row: type 0 heading or 1 brand, the text shown, and the brand id (0 for headings).
     */
    public static class BrandItem {
        public int type;
        public String name;
        public int id;

        public BrandItem(int type, String name, int id) {
            this.type = type;
            this.name = name;
            this.id = id;
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).type == TYPE_HEADING ? TYPE_HEADING : TYPE_BRAND;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandItem item = mList.get(position);
        // A recycled view always comes from a row of the same type, so the TextView fits.
        TextView textView;
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_HEADING) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_heading, parent, false);
                textView = (TextView) convertView.findViewById(R.id.tv_brand_heading);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand, parent, false);
                textView = (TextView) convertView.findViewById(R.id.tv_brand_name);
            }
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(item.name);
        return convertView;
    }
}
