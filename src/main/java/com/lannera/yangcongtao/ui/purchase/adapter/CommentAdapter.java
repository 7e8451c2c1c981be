/*
 * Builds the review form for an order: one row per order item, each with a picture and name, a
 * five-star rating, a comment box and a strip of up to four photos. Each row's state lives in a
 * CommentListItem in mDataList, created from the order's items in the constructor. The view
 * holders never write that state. Star taps, camera taps and comment edits are reported through
 * OnOperateListener with the row's position, and the updateDataList overloads write values into
 * mDataList and redraw. Each row owns a CommentImageAdapter for its photos, whose delete button
 * calls back into deleteImageItem.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OperateListener;
import com.lannera.yangcongtao.ui.purchase.m.CommentListItem;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseRecyclerAdapter<CommentAdapter.OnOperateListener>{
    /**
     * Holds one entry per order item, in the order of orderBean.items; getItemCount and every
     * holder read it, and row positions index into it.
     */
    public ArrayList<CommentListItem> mDataList;
    public OrderBean orderBean;
    public ArrayList<CatOrder.TempBean> tempBeans;
    /**
     * orderBean.items must be non-null, since setupDataList iterates over it.
     */
    public CommentAdapter(OrderBean orderBean,CommentAdapter.OnOperateListener operateListener) {
        super(operateListener);
        this.orderBean = orderBean;
        this.tempBeans = orderBean.items;
        setupDataList();
    }

    /**
     * These overloads check only that the list is non-empty, not that the position is in range; an
     * out-of-range position throws IndexOutOfBoundsException from ArrayList.get.
     */
    public void updateDataList(ArrayList<ImageItem> imageItems,int listPosition){
        if(mDataList!=null&&mDataList.size()>0){
            mDataList.get(listPosition).imageItems = imageItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the text without notifying, so typing does not rebind the row being edited. A rebind
     * would run bindView, whose setText would reset that EditText's text and cursor.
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
     * Appends one photo, creating the row's list on first use. The notify sits outside the check,
     * so it runs even when mDataList is empty.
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

    /**
     * Rebuilds mDataList from tempBeans, one new CommentListItem per order item with only tempBean
     * set.
     */
    private void setupDataList(){
        if(mDataList==null) {
            mDataList = new ArrayList<>();
        }else {
            mDataList.clear();
        }
        if (mDataList.size() <= 0) {
            for (CatOrder.TempBean tempBean : tempBeans) {
                CommentListItem commentItem = new CommentListItem();
                commentItem.tempBean = tempBean;
                mDataList.add(commentItem);
            }
        }
    }

    /**
     * ArrayList.remove(Object) matches by equals and removes the first match; only a successful
     * removal pushes the shortened list to the row's image adapter. When the row has no photos
     * left, the whole row is rebound so bindView hides its photo strip. The row's imageItems must
     * be non-null; delete buttons exist only for rows whose list is non-empty, so this holds for
     * taps from the strip.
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
        // Every row uses the same layout, so viewType is ignored.
        return new CommentAdapter.CommentViewHolder(this,parent.getContext());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds one row's views plus one CommentImageAdapter that is kept across rebinds. Star, camera
     * and text events use the row position stored at bind time.
     */
    static class CommentViewHolder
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
        /**
         * The watcher currently attached to etComment, kept so the next bind can detach it.
         */
        CommentAdapter.CommentViewHolder.CommentTextWatcher mTextWatcher;
  
        public CommentViewHolder(CommentAdapter commentAdapter, Context context)
        {
            this(commentAdapter, LayoutInflater.from(context).inflate(R.layout.comment_item, null));
        }
  
        public CommentViewHolder(CommentAdapter commentAdapter, View itemView) {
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
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the photos run in a single row.
            linearLayoutManager.setOrientation(0);
            this.hRecyclerView.setLayoutManager(linearLayoutManager);
            this.hRecyclerView.setHasFixedSize(true);
            this.hRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Starts with no list; bindView supplies one through updateData before it makes the
            // strip visible.
            CommentImageAdapter imageAdapter = new CommentImageAdapter(null);
            this.hRecyclerView.setAdapter(imageAdapter);
        }
  
        @Override
        public void bindView(int position)
        {
            CommentListItem commentItem = (CommentListItem)this.commentAdapter.mDataList.get(position);
            CatOrder.TempBean tempBean = commentItem.tempBean;
            ArrayList<ImageItem> imageItems = commentItem.imageItems;
    

            ImageLoader.getInstance().displayImage(tempBean.pic_url, this.ivPic);
            this.tvTitle.setText(tempBean.product_name);
            // A star count of 1 to 5 lights that many stars. Any other value, such as an unrated 0, clears
            // all the stars.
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
                break;
            default:
                this.ibFirstStar.setSelected(false);
                this.ibSecondStar.setSelected(false);
                this.ibThirdStar.setSelected(false);
                this.ibFourthStar.setSelected(false);
                this.ibFifthStar.setSelected(false);
            }
    
    
            // Each clickable view carries the row position as an Integer tag, and onClick reads it
            // back, so one listener serves every row.
            this.ibFirstStar.setTag(Integer.valueOf(position));
            this.ibSecondStar.setTag(Integer.valueOf(position));
            this.ibThirdStar.setTag(Integer.valueOf(position));
            this.ibFourthStar.setTag(Integer.valueOf(position));
            this.ibFifthStar.setTag(Integer.valueOf(position));
            this.ibCamera.setTag(Integer.valueOf(position));
    
            if ((imageItems != null) && (imageItems.size() > 0)) {
                // 0 is View.VISIBLE and the 8 in the else branch is View.GONE, so the strip shows
                // only when the row has photos.
                this.hRecyclerView.setVisibility(0);
                CommentImageAdapter imageAdapter = (CommentImageAdapter)this.hRecyclerView.getAdapter();
                imageAdapter.updateData(imageItems, position);
                // The parent adapter is set here because the image adapter's delete path calls
                // into it.
                imageAdapter.setParentAdapter(this.commentAdapter);
            } else {
                this.hRecyclerView.setVisibility(8);
            }
            // The watcher is bound to this position and reports comment edits for it.
            // One watcher per holder, for the row it shows now, and that row's own text.
            if (this.mTextWatcher != null) {
                // Detaching first stops the previous row's watcher from reporting this row's text
                // under the old position when setText runs.
                this.etComment.removeTextChangedListener(this.mTextWatcher);
            }
            // Setting the text before attaching the new watcher keeps this setText from being
            // reported as an edit.
            this.etComment.setText(commentItem.comment);
            this.mTextWatcher = new CommentAdapter.CommentViewHolder.CommentTextWatcher(this, position);
            this.etComment.addTextChangedListener(this.mTextWatcher);
            this.etComment.setOnFocusChangeListener(new CommentAdapter.CommentViewHolder.CommentFocusListener(this));
        }
  


        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            // The tag is the Integer set in bindView; every view using this listener gets one
            // there.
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
                // A row that already holds four or more photos shows a toast, and the camera
                // request is not passed on.
                if ((((CommentListItem)this.commentAdapter.mDataList.get(position)).imageItems != null) && (((CommentListItem)this.commentAdapter.mDataList.get(position)).imageItems.size() >= 4)) {
                    Toast.makeText(v.getContext(), "最多只能四张了.", Toast.LENGTH_SHORT).show();
                }
                else {
                    this.commentAdapter.operateListener.notifyAddImageCount(v, position);
                }
            }
        }

        static class CommentFocusListener
            implements View.OnFocusChangeListener
        {
            final CommentAdapter.CommentViewHolder holder;
  
            CommentFocusListener(CommentAdapter.CommentViewHolder holder)
            {
                this.holder = holder;
            }
  
            @Override
            public void onFocusChange(View v, boolean hasFocus) {}
        }

        /**
         * Caps the comment at charMaxNum characters and reports the text after every change, under
         * the row position fixed when the watcher was made.
         */
        static class CommentTextWatcher
            implements TextWatcher
        {
            CharSequence temp;
            int editStart;
            int editEnd;
            int charMaxNum = 150;
            final CommentAdapter.CommentViewHolder holder;
            final int position;
  
            CommentTextWatcher(CommentAdapter.CommentViewHolder holder, int position)
            {
                this.holder = holder;
                this.position = position;
            }
  
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Keeps the CharSequence passed in, whose length afterTextChanged checks against
                // the limit.
                this.temp = s;
            }
  
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
  
            @Override
            public void afterTextChanged(Editable s)
            {
                // The selection is read after the change, so editStart sits just after the
                // character typed.
                this.editStart = this.holder.etComment.getSelectionStart();
                this.editEnd = this.holder.etComment.getSelectionEnd();
                // Over the limit: drop the character just typed and keep the cursor in place
                if (this.temp.length() > this.charMaxNum)
                {
                    Toast.makeText(this.holder.etComment.getContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
      
                    // Removes from one before the cursor up to the selection end: the last typed
                    // character plus any selected text.
                    s.delete(this.editStart - 1, this.editEnd);
                    int tempSelection = this.editStart;
                    this.holder.etComment.setText(s);
                    this.holder.etComment.setSelection(tempSelection);
                    this.holder.etComment.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
                // Runs for every change, trimmed or not, so the listener always receives this
                // row's current text.
                this.holder.commentAdapter.operateListener.notifyAddComment(s.toString(), this.position);
            }
        }
    }

    /**
     * Callbacks from the rows; every dataListPosition is an index into mDataList.
     */
    public abstract interface OnOperateListener
        extends OperateListener
    {
        /**
         * starCount is 1 to 5, matching the star that was tapped.
         */
        public abstract void notifyAddStarCount(int starCount, int dataListPosition);
  
        /**
         * v is the camera view that was tapped.
         */
        public abstract void notifyAddImageCount(View v, int dataListPosition);
  
        public abstract void notifyAddComment(String comment, int dataListPosition);
    }
}
