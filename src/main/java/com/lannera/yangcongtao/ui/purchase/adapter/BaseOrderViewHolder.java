/*
 * Common base for the order list's row holders: it keeps the inflated row view and lets subclasses
 * look up child views and fill them for an adapter position.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class BaseOrderViewHolder extends RecyclerView.ViewHolder {

    View view;

    public BaseOrderViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    public void bindView(int position) {
    }

    public View findView(int id) {
        return view.findViewById(id);
    }
}
