package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.View;

import com.lannera.yangcongtao.ui.base.rv.OperateListener;

/**
 * Callbacks from comment rows to the host. dataListPosition indexes CommentAdapter.mDataList.
 */
public abstract interface CommentAdapter$OnOperateListener
  extends OperateListener
{
  public abstract void notifyAddStarCount(int starCount, int dataListPosition);
  
  public abstract void notifyAddImageCount(View v, int dataListPosition);
  
  public abstract void notifyAddComment(String comment, int dataListPosition);
}
