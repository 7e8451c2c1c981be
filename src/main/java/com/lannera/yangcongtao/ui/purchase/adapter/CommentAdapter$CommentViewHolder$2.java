package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.View;

/**
 * Focus listener with an empty body. Setting it at each bind replaces any earlier focus listener
 * on the comment box.
 */
class CommentAdapter$CommentViewHolder$2
  implements View.OnFocusChangeListener
{
  final CommentAdapter$CommentViewHolder holder;
  
  CommentAdapter$CommentViewHolder$2(CommentAdapter$CommentViewHolder holder)
  {
    this.holder = holder;
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus) {}
}
