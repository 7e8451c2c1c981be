package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.ViewGroup;

import com.lannera.yangcongtao.api.order.CatOrder$TempBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.purchase.m.CommentListItem;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;

import java.util.ArrayList;

/**
 * One row per order item. Each CommentListItem holds that item's star count, comment text and
 * picked images.
 */
public class CommentAdapter extends BaseRecyclerAdapter<CommentAdapter$OnOperateListener>{
    public ArrayList<CommentListItem> mDataList;
    public OrderBean orderBean;
    public ArrayList<CatOrder$TempBean> tempBeans;
    /**
     * orderBean.items must be non-null, because setupDataList iterates it.
     */
    public CommentAdapter(OrderBean orderBean,CommentAdapter$OnOperateListener operateListener) {
        super(operateListener);
        this.orderBean = orderBean;
        this.tempBeans = orderBean.items;
        setupDataList();
    }

    /**
     * The size check only guards an empty list. listPosition must still be a valid row index.
     */
    public void updateDataList(ArrayList<ImageItem> imageItems,int listPosition){
        if(mDataList!=null&&mDataList.size()>0){
            mDataList.get(listPosition).imageItems = imageItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify, so the row is not rebound while the user is typing in it.
     */
    public void updateDataList(String comment,int dataListPosition){
        if(mDataList!=null&&mDataList.size()>0){
            mDataList.get(dataListPosition).comment = comment;
        }
    }

    public void updateDataList(int starCount,int listPosition){
        if(mDataList!=null&&mDataList.size()>0){
            mDataList.get(listPosition).starCount = starCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the image list on the first image. The notify runs even when there are no rows.
     */
    public void updateDataList(ImageItem imageItem,int position){
        if(mDataList!=null&&mDataList.size()>0){
            ArrayList<ImageItem> imageItems = mDataList.get(position).imageItems;
            if(imageItems==null)imageItems = new ArrayList<>();
            imageItems.add(imageItem);
            mDataList.get(position).imageItems = imageItems;
        }
        notifyDataSetChanged();
    }

    private void setupDataList(){
        if(mDataList==null) {
            mDataList = new ArrayList<>();
        }else {
            mDataList.clear();
        }
        // Always true after the clear above. Row order follows the order of the order items.
        if (mDataList.size() <= 0) {
            for (CatOrder$TempBean tempBean : tempBeans) {
                CommentListItem commentItem = new CommentListItem();
                commentItem.tempBean = tempBean;
                mDataList.add(commentItem);
            }
        }
    }

    /**
     * The row's imageItems must be non-null. The row itself is rebound only when its last image is
     * removed, so bindView can hide the empty strip.
     */
    public void deleteImageItem(int listPosition,ImageItem imageItem,CommentImageAdapter imageAdapter){
        if(mDataList.get(listPosition).imageItems.remove(imageItem)){
            imageAdapter.updateData(mDataList.get(listPosition).imageItems,listPosition);
        }
        if(mDataList.get(listPosition).imageItems.size()<=0){
            notifyItemChanged(listPosition);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentAdapter$CommentViewHolder(this,parent.getContext());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
