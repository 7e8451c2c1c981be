package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CatOrder$TempBean;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.purchase.m.CommentListItem;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Row for one order item: product picture and title, five star buttons, a comment box, a camera
 * button and a horizontal strip of picked images.
 */
class CommentAdapter$CommentViewHolder
  extends BaseViewHolder
  implements View.OnClickListener
{
  final CommentAdapter commentAdapter;
  RelativeLayout rlPic;
  ImageView ivPic;
  ImageView ivGrab;
  TextView tvTitle;
  ImageView ibFirstStar;
  ImageView ibSecondStar;
  ImageView ibThirdStar;
  ImageView ibFourthStar;
  ImageView ibFifthStar;
  EditText etComment;
  ImageView ibCamera;
  RecyclerView hRecyclerView;
  
  public CommentAdapter$CommentViewHolder(CommentAdapter commentAdapter, Context context)
  {
    // Inflated without a parent, so the root's layout params from XML are not applied.
    this(commentAdapter, LayoutInflater.from(context).inflate(R.layout.comment_item, null));
  }
  
  public CommentAdapter$CommentViewHolder(CommentAdapter commentAdapter, View itemView) {
    super(itemView);
    this.commentAdapter = commentAdapter;
    initView();
    initEvent();
  }
  
  private void initEvent()
  {
    this.ibFirstStar.setOnClickListener(this);
    this.ibSecondStar.setOnClickListener(this);
    this.ibThirdStar.setOnClickListener(this);
    this.ibFourthStar.setOnClickListener(this);
    this.ibFifthStar.setOnClickListener(this);
    this.ibCamera.setOnClickListener(this);
  }
  
  private void initView() {
    this.rlPic = ((RelativeLayout)fv(R.id.rl_pic));
    this.ivPic = ((ImageView)fv(R.id.iv_pic));
    this.ivGrab = ((ImageView)fv(R.id.iv_grab));
    this.tvTitle = ((TextView)fv(R.id.tv_title));
    this.ibFirstStar = ((ImageView)fv(R.id.ib_first_star));
    this.ibSecondStar = ((ImageView)fv(R.id.ib_second_star));
    this.ibThirdStar = ((ImageView)fv(R.id.ib_third_star));
    this.ibFourthStar = ((ImageView)fv(R.id.ib_fourth_star));
    this.ibFifthStar = ((ImageView)fv(R.id.ib_fifth_star));
    this.etComment = ((EditText)fv(R.id.et_comment));
    this.ibCamera = ((ImageView)fv(R.id.ib_camera));
    this.hRecyclerView = ((RecyclerView)fv(R.id.recyclerview_horizontal));
    setupRecyclerView();
  }
  
  private void setupRecyclerView() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.rlPic.getContext());
    // 0 is LinearLayoutManager.HORIZONTAL.
    linearLayoutManager.setOrientation(0);
    this.hRecyclerView.setLayoutManager(linearLayoutManager);
    this.hRecyclerView.setHasFixedSize(true);
    this.hRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // Starts with a null list. bindView shows the strip only after giving it a list through
    // updateData.
    CommentImageAdapter imageAdapter = new CommentImageAdapter(null);
    this.hRecyclerView.setAdapter(imageAdapter);
  }
  
  @Override
  public void bindView(int position)
  {
    // position indexes commentAdapter.mDataList.
    CommentListItem commentItem = (CommentListItem)this.commentAdapter.mDataList.get(position);
    CatOrder$TempBean tempBean = commentItem.tempBean;
    ArrayList<ImageItem> imageItems = commentItem.imageItems;
    

    ImageLoader.getInstance().displayImage(tempBean.pic_url, this.ivPic);
    this.tvTitle.setText(tempBean.product_name);
    // A star count of 1 to 5 lights that many stars. Any other value, such as an unrated 0, leaves
    // the stars as this recycled view last showed them.
    switch (commentItem.starCount) {
    case 1: 
      this.ibFirstStar.setSelected(true);
      this.ibSecondStar.setSelected(false);
      this.ibThirdStar.setSelected(false);
      this.ibFourthStar.setSelected(false);
      this.ibFifthStar.setSelected(false);
      break;
    case 2: 
      this.ibFirstStar.setSelected(true);
      this.ibSecondStar.setSelected(true);
      this.ibThirdStar.setSelected(false);
      this.ibFourthStar.setSelected(false);
      this.ibFifthStar.setSelected(false);
      break;
    case 3: 
      this.ibFirstStar.setSelected(true);
      this.ibSecondStar.setSelected(true);
      this.ibThirdStar.setSelected(true);
      this.ibFourthStar.setSelected(false);
      this.ibFifthStar.setSelected(false);
      break;
    case 4: 
      this.ibFirstStar.setSelected(true);
      this.ibSecondStar.setSelected(true);
      this.ibThirdStar.setSelected(true);
      this.ibFourthStar.setSelected(true);
      this.ibFifthStar.setSelected(false);
      break;
    case 5: 
      this.ibFirstStar.setSelected(true);
      this.ibSecondStar.setSelected(true);
      this.ibThirdStar.setSelected(true);
      this.ibFourthStar.setSelected(true);
      this.ibFifthStar.setSelected(true);
    }
    
    
    // Tags carry the row position to onClick. They are reset on every bind because holders are
    // reused for other rows.
    this.ibFirstStar.setTag(Integer.valueOf(position));
    this.ibSecondStar.setTag(Integer.valueOf(position));
    this.ibThirdStar.setTag(Integer.valueOf(position));
    this.ibFourthStar.setTag(Integer.valueOf(position));
    this.ibFifthStar.setTag(Integer.valueOf(position));
    this.ibCamera.setTag(Integer.valueOf(position));
    
    if ((imageItems != null) && (imageItems.size() > 0)) {
      // 0 is View.VISIBLE; 8 below is View.GONE.
      this.hRecyclerView.setVisibility(0);
      CommentImageAdapter imageAdapter = (CommentImageAdapter)this.hRecyclerView.getAdapter();
      // Sets the strip's list and its parent row position together, so deletes act on the row
      // shown.
      imageAdapter.updateData(imageItems, position);
      imageAdapter.setParentAdapter(this.commentAdapter);
    } else {
      this.hRecyclerView.setVisibility(8);
    }
    // The watcher is bound to this position and reports comment edits for it.
    CommentAdapter$CommentViewHolder$1 mTextWatcher = new CommentAdapter$CommentViewHolder$1(this, position);
    this.etComment.addTextChangedListener(mTextWatcher);
    this.etComment.setOnFocusChangeListener(new CommentAdapter$CommentViewHolder$2(this));
  }
  


  @Override
  public void onClick(View v)
  {
    int viewId = v.getId();
    // Every view wired in initEvent has a position tag set in bindView, so this unboxing relies on
    // bindView having run.
    int position = ((Integer)v.getTag()).intValue();
    if (viewId == R.id.ib_first_star) {
      this.commentAdapter.operateListener.notifyAddStarCount(1, position);
    } else if (viewId == R.id.ib_second_star) {
      this.commentAdapter.operateListener.notifyAddStarCount(2, position);
    } else if (viewId == R.id.ib_third_star) {
      this.commentAdapter.operateListener.notifyAddStarCount(3, position);
    } else if (viewId == R.id.ib_fourth_star) {
      this.commentAdapter.operateListener.notifyAddStarCount(4, position);
    } else if (viewId == R.id.ib_fifth_star) {
      this.commentAdapter.operateListener.notifyAddStarCount(5, position);
    } else if (viewId == R.id.ib_camera) {
      // A row holds at most four images, and a null list counts as zero. At the limit, the
      // listener is not asked for another image.
      if ((((CommentListItem)this.commentAdapter.mDataList.get(position)).imageItems != null) && (((CommentListItem)this.commentAdapter.mDataList.get(position)).imageItems.size() >= 4)) {
        Toast.makeText(v.getContext(), "最多只能四张了.", 0).show();
      }
      else {
        this.commentAdapter.operateListener.notifyAddImageCount(v, position);
      }
    }
  }
}
