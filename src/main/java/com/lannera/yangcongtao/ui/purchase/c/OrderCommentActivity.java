/*
 * Lets the user rate, comment on and attach one photo to each item of an order, then posts
 * everything to the server. The OrderBean arrives through the "order_bean" extra set by
 * startActivity, and onCreate reads it before building the CommentAdapter. When a row's image slot
 * is tapped, the adapter calls back with its position, which is kept in operatePosition, and a
 * context menu offers the album or the camera. The picked or cropped image uri comes back through
 * onActivityResult and is pushed into the adapter at that remembered position. The submit button
 * turns the adapter's mDataList into a CommentSubmitBean for CommentPost.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CommentPost;
import com.lannera.yangcongtao.bean.CommentSubmitBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.purchase.adapter.CommentAdapter;
import com.lannera.yangcongtao.ui.purchase.m.CommentListItem;
import com.lannera.yangcongtao.ui.purchase.m.ImageItem;
import com.lannera.yangcongtao.ui.widget.popupwindow.TackOrPickPhotoPW;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.SdCardUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

public class OrderCommentActivity extends BaseActivity implements View.OnClickListener,
        CommentAdapter.OnOperateListener, TackOrPickPhotoPW.ResultActivity {

    /**
     * Context menu item ids, added in onCreateContextMenu and matched in onContextItemSelected, so
     * the two ids must stay distinct.
     */
    private static final int CONTEXT_MENU_ITEM_ALBUM = 100;
    private static final int CONTEXT_MENU_ITEM_TAKE_PIC = 101;
    /**
     * Request codes routed by pickOrTakePictureResult; a CAPTURE result starts a further CUT
     * request, so a photo passes through two activity results.
     */
    private static final int REQUEST_CODE_ACTIVITY_ALBUM = 10001;
    private static final int REQUEST_CODE_ACTIVITY_CAPTURE = 10002;
    private static final int REQUEST_CODE_ACTIVITY_CUT = 10003;
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/%1$s.jpg"; //temp file
    private static final String IMAGE_FILE_SCALE_LOCATION = "file:///sdcard/scale_%1$s.jpg";//scale file

    /**
     * Output target for the camera and the album picker; the album branch replaces it with the uri
     * the picker returns.
     */
    private Uri mCurrentAlbumPicUri = null;
    /**
     * Crop output file, which the CUT result branch reads instead of the result intent.
     */
    private Uri mCurrentScalePicUri = null;
    /**
     * Uri most recently handed to the adapter as an image.
     */
    private Uri mCurrentSubmitUri = null;
    private RelativeLayout rlContentView;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private static final String PAGE_TAG = "Order_Comment";
    private static final int PICK_PICTURE = 16;
    private static final int TAKE_PICTURE = 1;
    private OrderBean mOrderBean;
    private Button btnSubmitComment;
    /**
     * Row whose image slot was last tapped; set before the menu opens and read when the result
     * arrives, so a second tap before then redirects the image.
     */
    private int operatePosition;
    /**
     * Popup that calls back into startPickActivity or startTackActivity, because this activity is
     * passed as its ResultActivity.
     */
    private TackOrPickPhotoPW pw;
    /**
     * Rebuilt on every submit click and read by postComment.
     */
    private CommentSubmitBean mCommentSubmitBean;

    /**
     * 剪切图片
     *
     * @param uri
     */
    private void cropImageUri(Uri uri, int requestCode) {
        // Asks for a square 400x400 JPEG written to mCurrentScalePicUri with return-data false, so
        // the result comes only as a file. initImageUri must have run first, or the output extra
        // is null.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出尺寸
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        //输出地址
        intent.putExtra("output", mCurrentScalePicUri);
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    private void init() {
        // Must run before initView, because setupRecyclerView hands mOrderBean to the adapter.
        mOrderBean = (OrderBean) getIntent().getSerializableExtra("order_bean");
    }


    private void initImageUri(String timeStamp) {
        // Both uris share one timestamp, so a captured photo and its crop form a matching pair.
        mCurrentAlbumPicUri = Uri.parse(String.format(IMAGE_FILE_LOCATION, timeStamp));
        mCurrentScalePicUri = Uri.parse(String.format(IMAGE_FILE_SCALE_LOCATION, timeStamp));
    }

    private void initView() {
        rlContentView = (RelativeLayout) fv(R.id.rl_content_layout);
        recyclerView = (RecyclerView) fv(R.id.order_comment_lv);
        btnSubmitComment = (Button) fv(R.id.btn_submit_comment);
        btnSubmitComment.setOnClickListener(this);
        pw = new TackOrPickPhotoPW(getApplicationContext(), this);
        setupRecyclerView();
    }

    /**
     * 拍摄或选择图片
     *
     * @param requestCode 请求代码
     * @param data        返回结果
     */
    private void pickOrTakePictureResult(int requestCode, Intent data) {
        // The camera wrote to mCurrentAlbumPicUri; the image reaches the adapter only after the
        // crop returns, under the CUT code.
        if (requestCode == REQUEST_CODE_ACTIVITY_CAPTURE) {
            cropImageUri(mCurrentAlbumPicUri, REQUEST_CODE_ACTIVITY_CUT);
        } else if (requestCode == REQUEST_CODE_ACTIVITY_ALBUM) {
            // The album picker was asked to write into mCurrentAlbumPicUri; most pickers answer
            // with the picked image's uri instead, which wins when present.
            if (data != null && data.getData() != null) {
                mCurrentAlbumPicUri = data.getData();
            }
            // Skips the update when neither the picker nor initImageUri supplied a uri.
            if (mCurrentAlbumPicUri != null) {
                mCurrentSubmitUri = mCurrentAlbumPicUri;
                ImageItem item = new ImageItem();
                item.imageUri = mCurrentAlbumPicUri;
                // Replaces the image of the row at operatePosition rather than appending to a list
                // of its own.
                adapter.updateDataList(item, operatePosition);
            }
        } else if (requestCode == REQUEST_CODE_ACTIVITY_CUT) {
            if (mCurrentScalePicUri != null) {
                mCurrentSubmitUri = mCurrentScalePicUri;
                ImageItem item = new ImageItem();
                item.imageUri = mCurrentSubmitUri;
                adapter.updateDataList(item, operatePosition);
            }
        }
    }
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each row shares the fixed-size list area, so adapter updates skip a relayout of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommentAdapter(mOrderBean, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Entry point that sets the "order_bean" extra, which init reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, OrderBean orderBean) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtra("order_bean", orderBean);
        context.startActivity(intent);
    }

    /**
     * 获取本地相册
     */
    private void startImageAlbum() {
        // A fresh timestamp on each launch gives new file names, so an earlier image file is not
        // overwritten.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        initImageUri(timeStamp);
        // Picker for external-storage images, with crop extras asking for 200x200 and for output
        // to mCurrentAlbumPicUri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentAlbumPicUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_ALBUM);
    }

    /**
     * 获取拍照
     */
    private void startImageCapture() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        initImageUri(timeStamp);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo goes to this file rather than the result intent, which is why the
        // capture branch ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentAlbumPicUri);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_CAPTURE);
    }

    /**
     * 临时
     *
     * @param data
     */
    private void tempOnResult(Intent data) {
        // 获取uri,看做action来区分标识
        Uri uri = data.getData();
        // If getBitmap throws IOException, bitmap stays null and that null is still saved and
        // placed in the row.
        Bitmap bitmap = null;
        // 没有uri时，从返回的data的extras中获取bitmap
        if (uri == null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else {// 有uri
            ContentResolver resolver = getContentResolver();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);// 获得图片bitmap
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 保存bitmap，或使用
        SdCardUtils.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
        ImageItem item = new ImageItem();
        item.bitmap = bitmap;
        adapter.updateDataList(item, operatePosition);
    }

    @Override
    public void notifyAddComment(String s, int operatePosition) {
        // The adapter reports an edit and receives it straight back, which stores the text on the
        // row at operatePosition.
        adapter.updateDataList(s, operatePosition);
    }

    @Override
    public void notifyAddImageCount(View view, int operatePosition) {
        // Stored before the menu opens, because the activity result arrives later with no position
        // of its own.
        this.operatePosition = operatePosition;
        registerForContextMenu(view);
        // Opening the menu triggers onCreateContextMenu, which adds the album and camera items
        // each time.
        openContextMenu(view);
    }

    @Override
    public void notifyAddStarCount(int count, int operate) {
        adapter.updateDataList(count, operate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so the row keeps its previous image.
        if (resultCode == RESULT_OK) {
            pickOrTakePictureResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_submit_comment) {
            ArrayList<CommentListItem> mDataList = adapter.mDataList;
            mCommentSubmitBean = new CommentSubmitBean();
            // mOrderBean.id must hold a decimal integer string, otherwise Integer.valueOf throws
            // NumberFormatException.
            mCommentSubmitBean.order_id = Integer.valueOf(mOrderBean.id);
            // The product count comes from the order's items, not from the number of adapter rows.
            mCommentSubmitBean.product_count = mOrderBean.items.size();
            ArrayList<CommentSubmitBean.ItemComment> itemCommentList = new ArrayList<CommentSubmitBean.ItemComment>();
            for (CommentListItem listItem : mDataList) {
                CommentSubmitBean.ItemComment comment = mCommentSubmitBean.new ItemComment();
                comment.order_item_id = listItem.tempBean.id;
                comment.product_id = String.valueOf(listItem.tempBean.product_id);
                // The star rating is sent as text, e.g. 4 becomes "4".
                comment.product_grade = String.valueOf(listItem.starCount);
                String editComment = listItem.comment;
                ArrayList<ImageItem> picUris = listItem.imageItems;
                // A row with no typed text sends an empty comment instead of null.
                if (editComment != null) {
                    comment.product_comment = editComment;
                } else {
                    comment.product_comment = "";
                }
                // The count includes null entries but pics skips them, e.g. three entries with one
                // null give "3" and two uris; a row without images leaves both fields unset.
                if (picUris != null && picUris.size() > 0) {
                    comment.product_pic_count = String.valueOf(listItem.imageItems.size());
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (ImageItem uri : picUris) {
                        if (uri != null) {
                            uris.add(uri.imageUri);
                        }
                    }
                    comment.pics = uris;
                }
                itemCommentList.add(comment);
            }
            mCommentSubmitBean.items = itemCommentList;
            // Sends only after every row has been turned into an ItemComment.
            postComment();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getMenuInfo();
        // Only the album and camera ids start an activity; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case CONTEXT_MENU_ITEM_ALBUM:
                startImageAlbum();
                break;
            case CONTEXT_MENU_ITEM_TAKE_PIC:
                startImageCapture();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_order_comment);
        init();
        initView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Labels are "相册" (album) and "拍照" (take photo), matched by id rather than by text.
        menu.add(0, CONTEXT_MENU_ITEM_ALBUM, 0, "相册");
        menu.add(0, CONTEXT_MENU_ITEM_TAKE_PIC, 0, "拍照");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * description:提交评论的数据到服务器
     */
    public void postComment() {
        // Posts mCommentSubmitBean asynchronously. A ret of 0 shows a toast and closes the screen;
        // any other value shows the server's msg and keeps the screen open so the user can submit
        // again.
        new CommentPost(
                new Response.Listener<CommentPost.CommentPostBean>() {
                    @Override
                    public void onResponse(CommentPost.CommentPostBean response) {
                        if (response.ret == 0) {
                            Toast.makeText(OrderCommentActivity.this, "评论提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(OrderCommentActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse failure, the error message is both logged and shown to the
                // user.
                LogUtil.e(OrderCommentActivity.this.getClass().getSimpleName(), "upload error : " + error.getMessage());
                Toast.makeText(OrderCommentActivity.this, "error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, mCommentSubmitBean)
                .execute();
    }

    @Override
    public void startPickActivity() {
        // Opens any openable image source using request code 2.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void startTackActivity() {
        // Starts the camera without EXTRA_OUTPUT, using request code TAKE_PICTURE, so no output
        // file is named for the photo.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(it, TAKE_PICTURE);
    }
}
