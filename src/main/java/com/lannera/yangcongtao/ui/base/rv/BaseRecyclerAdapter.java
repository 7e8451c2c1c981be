package com.lannera.yangcongtao.ui.base.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Recycler adapter whose rows bind themselves (BaseViewHolder.bindView) and report back through
 * operateListener. context is the RecyclerView's, set once the adapter is attached or creates a
 * row, before any holder constructor runs.
 */
public abstract class BaseRecyclerAdapter<L extends OperateListener> extends RecyclerView.Adapter<BaseViewHolder> {

    public L operateListener;
    public Context context;

    public BaseRecyclerAdapter(L operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindView(position);
    }
}
