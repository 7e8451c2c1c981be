package com.lannera.yangcongtao.ui.base.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the rv adapters. bindView(position) is called by BaseRecyclerAdapter.onBindViewHolder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * findViewById in the row.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V fv(int id) {
        return (V) itemView.findViewById(id);
    }

    public void bindView(int position) {
    }
}
