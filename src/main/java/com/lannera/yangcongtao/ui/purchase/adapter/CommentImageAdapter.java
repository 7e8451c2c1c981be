/*
 * Shows one review row's photos in a horizontal list with a delete button on each. The owning row
 * hands it the photo list and the row's position through updateData, which replaces the list and
 * redraws. A delete tap goes to the parent CommentAdapter's deleteImageItem with that stored row
 * position, and that method calls updateData back with the shortened list.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentImageAdapter
  extends BaseRecyclerAdapter
{
  ArrayList<ImageItem> imageItems;
  CommentAdapter parentAdapter;
  /**
   * Row index in the parent's mDataList, set by updateData and passed along on delete.
   */
  int parentPosition;
  
  public CommentImageAdapter(ArrayList<ImageItem> imageItems)
  {
    // Takes no operate listener; deletions go through parentAdapter instead.
    super(null);
    this.imageItems = imageItems;
  }
  
  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new CommentImageAdapter.ImageViewHolder(this, parent.getContext());
  }
  
  @Override
  public int getItemCount()
  {
    // imageItems must be non-null by the time the list is laid out.
    return this.imageItems.size();
  }
  
  public void setParentAdapter(CommentAdapter parentAdapter)
  {
    this.parentAdapter = parentAdapter;
  }
  
  public void updateData(ArrayList<ImageItem> imageItems, int position)
  {
    this.imageItems = imageItems;
    this.parentPosition = position;
    notifyDataSetChanged();
  }

  static class ImageViewHolder
    extends BaseViewHolder
    implements View.OnClickListener
  {
    ImageView ivPhoto;
    Button btnDelete;
    final CommentImageAdapter imageAdapter;
  
    public ImageViewHolder(CommentImageAdapter commentImageAdapter, Context context)
    {
      this(commentImageAdapter, View.inflate(context, R.layout.image_item_layout, null));
    }
  
    public ImageViewHolder(CommentImageAdapter commentImageAdapter, View itemView) {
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
      // A ready bitmap is shown directly; otherwise imageUri must be non-null.
      if (bitmap != null) {
        this.ivPhoto.setImageBitmap(bitmap);
      } else {
        // Through the image loader like every other picture: it decodes off the main thread,
        // and camera photos can be large.
        ImageLoader.getInstance().displayImage(imageUri.toString(), this.ivPhoto);
      }
      // The tag holds this photo's index so onClick can look it up.
      this.btnDelete.setTag(Integer.valueOf(position));
    }
  
    @Override
    public void onClick(View v)
    {
      int position = ((Integer)v.getTag()).intValue();
      // The parent removes this photo from its row by an equals match, not by index.
      ImageItem cell = (ImageItem)this.imageAdapter.imageItems.get(position);
      this.imageAdapter.parentAdapter.deleteImageItem(this.imageAdapter.parentPosition, cell, this.imageAdapter);
    }
  }
}
