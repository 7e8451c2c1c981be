/*
 * Lets the user rate, comment on and attach one photo to each item of an order, then sends all of
 * it to the server in one request. The static startActivity puts the order into the intent;
 * onCreate reads it back and builds a list whose CommentAdapter reports comment text, star counts
 * and image taps through the OnOperateListener callbacks. An image tap records the row in
 * operatePosition and opens a context menu for album or camera. The returning result goes through
 * onActivityResult into that same row. The submit button turns the adapter's rows into a
 * CommentSubmitBean and hands it to postComment.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CommentPost;
import com.lannera.yangcongtao.bean.CommentSubmitBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.widget.popupwindow.TackOrPickPhotoPW;
import com.lannera.yangcongtao.utils.LogUtil;
import com.lannera.yangcongtao.utils.SdCardUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 订单评论页
 */
public class OrederCommentActivity extends BaseActivity implements View.OnClickListener, CommentAdapter.OnOperateListener ,TackOrPickPhotoPW.ResultActivity{

	private static final String PAGE_TAG = "Order_Comment";
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 16;
	private static final int CONTEXT_MENU_ITEM_ALBUM = 100;
	private static final int CONTEXT_MENU_ITEM_TAKE_PIC = 101;
	/**
	 * Row index of the item asking for a picture, set in notifyAddImageCount and read again when
	 * the picker or camera result comes back, so the image lands on the row that was tapped.
	 */
	private int operatePosition;

	private RelativeLayout rlContentView;
	private RecyclerView recyclerView;
	private CommentAdapter adapter;

	//需要上传的图片，如果有裁剪则为裁剪后的；没有裁剪则为相机或是相册拿来的原图
	private Uri mCurrentSubmitUri = null;
	//相机/相册拿来的图片的地址, 作为裁剪的输入图片地址
	private Uri mCurrentAlbumPicUri = null;
	/**
	 * Destination file of the crop step, created from the same timestamp stem as
	 * mCurrentAlbumPicUri.
	 */
	private Uri mCurrentScalePicUri = null;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/%1$s.jpg";
	private static final String IMAGE_FILE_SCALE_LOCATION = "file:///sdcard/scale_%1$s.jpg";
	/**
	 * These codes let pickOrTakePictureResult tell apart album, camera and crop results.
	 */
	private static final int REQUEST_CODE_ACTIVITY_ALBUM = 10001;
	private static final int REQUEST_CODE_ACTIVITY_CAPTURE = 10002;
	private static final int REQUEST_CODE_ACTIVITY_CUT = 10003;

	private CommentSubmitBean mCommentSubmitBean;
    private Button btnSubmitComment;
	private OrderBean mOrderBean;
	private TackOrPickPhotoPW pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_order_comment);
		// init must run before initView, because setupRecyclerView hands mOrderBean to the
		// adapter.
		init();
		initView();
	}
	/**
	 * Opens the gallery with crop extras asking for a 1:1, 200x200 JPEG written to
	 * mCurrentAlbumPicUri; the album result uses that file directly, with no second crop.
	 */
	private void startImageAlbum() {
		initImageUri(String.valueOf(System.currentTimeMillis()));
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
	 * The camera writes the full-size photo to mCurrentAlbumPicUri, and its result is then sent
	 * through cropImageUri.
	 */
	private void startImageCapture() {
		initImageUri(String.valueOf(System.currentTimeMillis()));
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentAlbumPicUri);
		startActivityForResult(captureIntent, REQUEST_CODE_ACTIVITY_CAPTURE);
	}

	/**
	 * Crops the image at uri to a 1:1, 400x400 JPEG stored at mCurrentScalePicUri, and reports
	 * back under the caller's requestCode.
	 */
	private void cropImageUri(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentScalePicUri);
		intent.putExtra("return-data", false);
		intent.putExtra("scaleUpIfNeeded", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Both paths share one stem, so a raw image and its cropped copy stay paired; a new stem per
	 * pick keeps earlier rows' files from being reused.
	 */
	private void initImageUri(String uri) {
		mCurrentAlbumPicUri = Uri.parse(String.format(IMAGE_FILE_LOCATION, uri));
		mCurrentScalePicUri = Uri.parse(String.format(IMAGE_FILE_SCALE_LOCATION, uri));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// These item ids are the ones onContextItemSelected switches on.
		menu.add(0, CONTEXT_MENU_ITEM_ALBUM, 0, "相册");
		menu.add(0, CONTEXT_MENU_ITEM_TAKE_PIC, 0, "拍照");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getMenuInfo();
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
	private void init() {
		// The extra is written by startActivity below; setupRecyclerView and onClick both read the
		// resulting order.
		mOrderBean = (OrderBean) getIntent().getSerializableExtra("order_bean");
	}

	private void initView() {
		rlContentView = (RelativeLayout) fv(R.id.rl_comment_content_view);
		recyclerView = (RecyclerView) fv(R.id.rcv_comments);
        btnSubmitComment = (Button) fv(R.id.btn_submit_comment);
        btnSubmitComment.setOnClickListener(this);

		pw = new TackOrPickPhotoPW(getApplicationContext(), this);
		setupRecyclerView();
	}

	/**
	 *
	 * 照相或是相册获取图片接口
	 * @param requestCode
	 * @param data
	 */
	private void pickOrTakePictureResult(int requestCode, Intent data) {
		// Output files are at known URIs, so data is not read here; each branch sets
		// mCurrentSubmitUri to the latest image and replaces the image of row operatePosition.
		if (requestCode == REQUEST_CODE_ACTIVITY_CAPTURE) {
			cropImageUri(mCurrentAlbumPicUri, REQUEST_CODE_ACTIVITY_CUT);
		} else if (requestCode == REQUEST_CODE_ACTIVITY_ALBUM) {
			if (mCurrentAlbumPicUri != null) {
				mCurrentSubmitUri = mCurrentAlbumPicUri;
				ImageItem imageItem = new ImageItem();
				imageItem.imageUri = mCurrentAlbumPicUri;
				adapter.updateDataList(imageItem, operatePosition);
			}
		}
		else if (requestCode == REQUEST_CODE_ACTIVITY_CUT) {
			if (mCurrentScalePicUri != null) {
				mCurrentSubmitUri = mCurrentScalePicUri;
				ImageItem imageItem = new ImageItem();
				imageItem.imageUri = mCurrentSubmitUri;
				adapter.updateDataList(imageItem, operatePosition);
			}
		}
	}

	private void setupRecyclerView() {
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new CommentAdapter(mOrderBean, this);
		recyclerView.setAdapter(adapter);
	}

    /**
     * Launch helper; the key "order_bean" must match the one init reads.
     */
    public static void startActivity(Context context, OrderBean mOrderBean) {
        Intent intent = new Intent(context, OrederCommentActivity.class);
        intent.putExtra("order_bean",mOrderBean);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the row's image unchanged.
        if (resultCode == RESULT_OK) pickOrTakePictureResult(requestCode, data);
    }

    @Override
    public void startTackActivity() {
        // Camera launch with no EXTRA_OUTPUT, reported under request code TAKE_PICTURE.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    @Override
    public void startPickActivity() {
        // Lets any app offering openable image content supply the picture, reported under request
        // code 2.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

	@Override
	public void notifyAddComment(String comment,int position) {
		// Stores the typed text on the adapter row at position.
		adapter.updateDataList(comment, position);
	}

	/**
	 * Builds a bitmap from a result: when there is no data URI it takes the "data" bitmap from the
	 * extras, otherwise it loads the full image through the ContentResolver. It then saves the
	 * bitmap under a timestamp name and shows it on row operatePosition.
	 */
	private void tempOnResult(Intent data) {
		//把图片保存到内存卡
		Uri uri = data.getData();
		Bitmap bm = null;
		if (null == uri) {
			Bundle bundle = data.getExtras();
			bm = (Bitmap) bundle.get("data");//获取到返回的图片
		} else {
			ContentResolver cr = this.getContentResolver();
			try {
				bm = MediaStore.Images.Media.getBitmap(cr,uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String filename = String.valueOf(System.currentTimeMillis());
		SdCardUtils.saveBitmap(bm,filename);
		ImageItem imageItem = new ImageItem();
		imageItem.bitmap = bm;
		adapter.updateDataList(imageItem, operatePosition);
	}

	@Override
	public void notifyAddImageCount(View view, int operatePosition) {
		// The position must be saved before the menu opens, because the menu choice and the later
		// activity result carry no row information.
		OrederCommentActivity.this.operatePosition = operatePosition;
		//注册
		registerForContextMenu(view);
		//上下文菜单
		openContextMenu(view);
	}

	@Override
	public void notifyAddStarCount(int startPosition, int startCount) {
		// Stores the chosen star count on the given row.
		adapter.updateDataList(startPosition, startCount);
	}



	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.btn_submit_comment) {
            ArrayList<CommentListItem> commentListItems = adapter.mDataList;
            mCommentSubmitBean = new CommentSubmitBean();
            // mOrderBean.id must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException.
            mCommentSubmitBean.order_id = Integer.valueOf(mOrderBean.id);
            // This counts the order's items, not the adapter rows.
            mCommentSubmitBean.product_count = mOrderBean.items.size();
            ArrayList<CommentSubmitBean.ItemComment> items = new ArrayList<>();
            // Each adapter row gives one ItemComment, with the star count sent as text, for
            // example 4 becomes "4".
            for (CommentListItem commentListItem : commentListItems) {
                CommentSubmitBean.ItemComment itemComment = mCommentSubmitBean.new ItemComment();
                itemComment.order_item_id = commentListItem.tempBean.id;
                itemComment.product_id = String.valueOf(commentListItem.tempBean.product_id);
                itemComment.product_grade = String.valueOf(commentListItem.starCount);
                String comment = commentListItem.comment;
                ArrayList<ImageItem> imageItems = commentListItem.imageItems;
                // A row with no comment is sent as an empty string instead of null.
                if (comment != null) {
                    itemComment.product_comment = comment;
                } else {
                    itemComment.product_comment = "";
                }
                // Null entries are dropped before counting, so images [a, null, b] give
                // product_pic_count "2". Rows with no images leave pics and product_pic_count
                // unset.
                if (imageItems != null && imageItems.size() > 0) {
                    ArrayList<Uri> list = new ArrayList<>();
                    for (ImageItem imageItem : imageItems) {
                        if (imageItem != null) {
                            list.add(imageItem.imageUri);
                        }
                    }
                    itemComment.product_pic_count = String.valueOf(list.size());
                    itemComment.pics = list;
                }
                items.add(itemComment);
            }
            mCommentSubmitBean.items = items;
            // postComment reads mCommentSubmitBean, so the bean must be fully built first.
            postComment();
        }
	}

    public void postComment() {
        CommentPost commentPost = new CommentPost(new Response.Listener<CommentPost.CommentPostBean>() {
            @Override
            public void onResponse(CommentPost.CommentPostBean response) {
                // A ret of 0 means success and closes the page; any other value shows the server's
                // msg and keeps the page open so the user can resubmit.
                if (response.ret == 0) {
                    Toast.makeText(OrederCommentActivity.this,"评论提交成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(OrederCommentActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the error is logged and shown, and the page stays open with
                // its input intact.
                LogUtil.e(OrederCommentActivity.this.getClass().getSimpleName()
                        , "upload error : "
                                + error.getMessage());
                Toast.makeText(OrederCommentActivity.this, "error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        },mCommentSubmitBean);
        // Nothing is sent until execute is called on the request built above.
        commentPost.execute();
    }
}
