/*
 * Abstract RecyclerView holder that inflates a layout by resource id and keeps its root for
 * findView lookups. Subclasses fill rows in bindView and may attach listeners in bindEvent.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by initView, so it hides the superclass itemView but holds the same view.
     */
    View itemView;

    public BaseViewHolder(Context context, int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, null));
    }

    private BaseViewHolder(View itemView) {
        super(itemView);
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initializers.
        initView(itemView);
    }

    public void bindEvent(int position){

    }

    public abstract void bindView(int position);

    public View findView(int id){
        return itemView.findViewById(id);
    }

    protected void initView(View itemView) {
        this.itemView = itemView;
    }
}
