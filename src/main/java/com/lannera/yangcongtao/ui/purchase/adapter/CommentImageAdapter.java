package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.ViewGroup;

import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;

import java.util.ArrayList;

/**
 * Image strip inside one comment row. parentPosition ties it back to that row in the parent
 * adapter.
 */
public class CommentImageAdapter
  extends BaseRecyclerAdapter
{
  ArrayList<ImageItem> imageItems;
  CommentAdapter parentAdapter;
  int parentPosition;
  
  public CommentImageAdapter(ArrayList<ImageItem> imageItems)
  {
    super(null);
    this.imageItems = imageItems;
  }
  
  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new CommentImageAdapter$ImageViewHolder(this, parent.getContext());
  }
  
  @Override
  public int getItemCount()
  {
    // The list is null until updateData is called, so this must not run before it.
    return this.imageItems.size();
  }
  
  public void setParentAdapter(CommentAdapter parentAdapter)
  {
    this.parentAdapter = parentAdapter;
  }
  
  /**
   * Replaces the list and the parent row position together, so deletions target the row being
   * shown.
   */
  public void updateData(ArrayList<ImageItem> imageItems, int position)
  {
    this.imageItems = imageItems;
    this.parentPosition = position;
    notifyDataSetChanged();
  }
}
