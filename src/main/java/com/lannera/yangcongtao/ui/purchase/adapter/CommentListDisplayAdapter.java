/*
 * Adapts a list of ItemCommentBean to the refreshable base adapter. disposalData wraps each bean
 * in a TypeData tagged it_comment and appends it to the inherited mDataList, and every main row is
 * drawn by a CommentHolder. refreshMore and updateData swap in a new list before handing control
 * to the superclass.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.ViewGroup;

import com.lannera.yangcongtao.api.CommentList.ItemCommentBean;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

import java.util.ArrayList;

public class CommentListDisplayAdapter extends BaseRefreshAdapter{
    /**
     * Type tag set on every wrapped comment. getMainViewHolder does not check it.
     */
    private static final int it_comment = 10;
    ArrayList<ItemCommentBean> mData;
    public CommentListDisplayAdapter(OnRefreshListener refreshListener) {
        super(refreshListener);
    }

    public CommentListDisplayAdapter(ArrayList<ItemCommentBean> mData, OnRefreshListener refreshListener) {
        this(refreshListener);
        this.mData= mData;
    }

    @Override
    protected void disposalData() {
        // Iterates mData, so mData must be set before this runs. With the single-argument
        // constructor it stays null until refreshMore or updateData assigns a list, and iterating
        // null throws NullPointerException.
        for(ItemCommentBean itemCommentBean:mData){
            TypeData<ItemCommentBean> type = new TypeData<ItemCommentBean>();
            type.type = it_comment;
            type.data = itemCommentBean;
            mDataList.add(type);
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(this, parent);
    }

    @Override
    public void refreshMore(ArrayList list) {
        // Stored before the super call, so any disposalData run from the superclass during this
        // call reads this page.
        mData= list;
        super.refreshMore(list);
    }

    public void updateData(ArrayList<ItemCommentBean> mData) {
        this.mData= mData;
        // The inherited no-argument updateData runs first, then notifyDataSetChanged redraws every
        // row.
        updateData();
        this.notifyDataSetChanged();
    }
}
