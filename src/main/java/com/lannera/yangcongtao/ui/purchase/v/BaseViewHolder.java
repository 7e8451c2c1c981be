/*
 * Base RecyclerView holder that inflates its item layout from a resource id and keeps the root
 * view. Subclasses fill it in through bindView and the optional bindEvent.
 */
package com.lannera.yangcongtao.ui.purchase.v;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    View itemView;

    public BaseViewHolder(Context context, int resId) {
        this(LayoutInflater.from(context).inflate(resId, null));
    }

    private BaseViewHolder(View convertView) {
        super(convertView);
        // This runs during construction, before subclass fields are initialised. An override
        // should call super, or itemView stays null and findView throws.
        initView(convertView);
    }

    protected void initView(View convertView) {
        this.itemView = convertView;
    }

    public View findView(int res) {
        return itemView.findViewById(res);
    }

    public abstract void bindView(int position);

    public void bindEvent(int position) {
    }
}
