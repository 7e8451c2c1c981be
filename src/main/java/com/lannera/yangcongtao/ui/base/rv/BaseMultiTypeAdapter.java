package com.lannera.yangcongtao.ui.base.rv;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A list of rows of mixed types (cart, order confirmation): mDataList holds every row with its
 * type, built by the subclass in disposalData; getViewHolder makes the holder of each type.
 */
public abstract class BaseMultiTypeAdapter<L extends OperateListener> extends BaseRecyclerAdapter<L> {

    public ArrayList<TypeData<?>> mDataList = new ArrayList<TypeData<?>>();

    public BaseMultiTypeAdapter(L operateListener) {
        super(operateListener);
    }

    /**
     * Builds the rows into mDataList.
     */
    protected abstract void disposalData();

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Rebuilds the rows: clears mDataList, runs disposalData, and redraws.
     */
    public void updateData() {
        if (mDataList == null) {
            mDataList = new ArrayList<TypeData<?>>();
        }
        mDataList.clear();
        disposalData();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return getViewHolder(parent, viewType);
    }
}
