package com.lannera.yangcongtao.ui.purchase.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.widget.Toast;

/**
 * Watches one row's comment box. It caps the text at 150 characters and reports every change, with
 * the row position, to the listener.
 */
class CommentAdapter$CommentViewHolder$1
  implements TextWatcher
{
  CharSequence temp;
  int editStart;
  int editEnd;
  int charMaxNum = 150;
  final CommentAdapter$CommentViewHolder holder;
  final int position;
  
  CommentAdapter$CommentViewHolder$1(CommentAdapter$CommentViewHolder holder, int position)
  {
    this.holder = holder;
    this.position = position;
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    // Kept so afterTextChanged can test the length.
    this.temp = s;
  }
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
  
  @Override
  public void afterTextChanged(Editable s)
  {
    this.editStart = this.holder.etComment.getSelectionStart();
    this.editEnd = this.holder.etComment.getSelectionEnd();
    // Over the limit: drop the character just typed and keep the cursor in place
    if (this.temp.length() > this.charMaxNum)
    {
      Toast.makeText(this.holder.etComment.getContext(), "你输入的字数已经超过了限制！", 0).show();
      
      // Removes from one before the cursor up to the selection end.
      s.delete(this.editStart - 1, this.editEnd);
      int tempSelection = this.editStart;
      this.holder.etComment.setText(s);
      this.holder.etComment.setSelection(tempSelection);
      this.holder.etComment.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    // Also runs after trimming, so the listener receives the shortened text.
    this.holder.commentAdapter.operateListener.notifyAddComment(s.toString(), this.position);
  }
}
