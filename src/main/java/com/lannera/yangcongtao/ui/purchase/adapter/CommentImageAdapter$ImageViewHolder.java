package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;

/**
 * One picked image with a delete button.
 */
class CommentImageAdapter$ImageViewHolder
  extends BaseViewHolder
  implements View.OnClickListener
{
  ImageView ivPhoto;
  Button btnDelete;
  final CommentImageAdapter imageAdapter;
  
  public CommentImageAdapter$ImageViewHolder(CommentImageAdapter commentImageAdapter, Context context)
  {
    this(commentImageAdapter, View.inflate(context, R.layout.image_item_layout, null));
  }
  
  public CommentImageAdapter$ImageViewHolder(CommentImageAdapter commentImageAdapter, View itemView) {
    super(itemView);
    this.imageAdapter = commentImageAdapter;
    this.ivPhoto = ((ImageView)fv(R.id.ivPhoto));
    this.btnDelete = ((Button)fv(R.id.btnDelete));
    initEvent();
  }
  
  private void initEvent() {
    this.btnDelete.setOnClickListener(this);
  }
  
  @Override
  public void bindView(int position)
  {
    ImageItem imageItem = (ImageItem)this.imageAdapter.imageItems.get(position);
    
    Bitmap bitmap = imageItem.bitmap;
    Uri imageUri = imageItem.imageUri;
    // A bitmap, when present, is preferred over the URI.
    if (bitmap != null) {
      this.ivPhoto.setImageBitmap(bitmap);
    } else {
      this.ivPhoto.setImageURI(imageUri);
    }
    // Gives onClick the index into the strip's list.
    this.btnDelete.setTag(Integer.valueOf(position));
  }
  
  @Override
  public void onClick(View v)
  {
    int position = ((Integer)v.getTag()).intValue();
    ImageItem cell = (ImageItem)this.imageAdapter.imageItems.get(position);
    // parentAdapter must already be set, which the row's bindView does. Removal goes through the
    // parent so the row's stored list and this strip stay in step.
    this.imageAdapter.parentAdapter.deleteImageItem(this.imageAdapter.parentPosition, cell, this.imageAdapter);
  }
}
