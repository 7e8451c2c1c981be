/*
 * Runs the screen for adding or editing one address entry (name, phone, area, street, optional
 * identity number and front and back identity photos). onCreate reads an "address_id" extra:
 * without it the form starts in add mode with placeholder area values and no delete button; with
 * it, onPrepareOptionsMenu fetches the address, and updateData and initAreaSelector fill the form
 * and the shared mArea map. The area popup, the photo context menu and onActivityResult write into
 * the views, their tags and mArea. onExpendMenuClick copies all of that into one reused
 * AddressParam and, if checkValid passes, sends an add or update request; a successful add, update
 * or delete ends the screen with RESULT_OK.
 */
package com.lannera.yangcongtao.ui.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.address.AddressAdd;
import com.lannera.yangcongtao.api.address.AddressAdd.AddressAddApiBean;
import com.lannera.yangcongtao.api.address.AddressDelete;
import com.lannera.yangcongtao.api.address.AddressDetail;
import com.lannera.yangcongtao.api.address.AddressDetail.AddressDetailApiBean;
import com.lannera.yangcongtao.api.address.AddressUpdate;
import com.lannera.yangcongtao.api.address.AddressUpdate.AddressUpdateApiBean;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.businessmodel.AddressParam;
import com.lannera.yangcongtao.ui.widget.popupwindow.AreaSelectPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.AreaSelectPopupWindow.AreaSelectPopupListener;
import com.lannera.yangcongtao.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.photo.PhotoCallback;
import com.braberen.yctlibrary.photo.PhotoPicker;
import com.braberen.yctlibrary.util.Logger;
import com.braberen.yctlibrary.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AddressDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String PAGE_TAG = AddressDetailActivity.class.getSimpleName();
	private EditText mName;
	private EditText mCell;
	private EditText mAddress;
	TextView mAreaText;
	private TextView etIdentity;
	/**
	 * Stays null in edit mode until the detail request answers, which is also what
	 * onPrepareOptionsMenu tests to decide whether to load; in add mode it holds placeholder area
	 * values.
	 */
	AddressBean mAddressBean;
	private Button mDeleteBtn;
	private RelativeLayout mRootView;
	/** 错误提示 */
	private TextView mTip;
	/** 地址id */
	private String mAddressId;
	/** 省市区地址 */
	Map<String, String> mArea = new HashMap<>();
	/**
	 * One instance reused for every save attempt, so the has_auth_pic flags set by the
	 * delete-photo buttons survive until the next save reads them.
	 */
	private AddressParam addressParam = new AddressParam();
	ImageView ivFacade;
	ImageView ivBackFace;
	Button btnDeleteFacade;
	Button btnDeleteBackFace;
	TextView tvAddPhotoFacade;
	TextView tvAddPhotoBackFace;
	/**
	 * Created at the end of onCreate and shared by onClick, onContextItemSelected and
	 * onActivityResult, which read and write its photoUri, scaledUri, originalUri and callback.
	 */
	private PhotoPicker photoUtils;

	/**
	 * 初始化选择地址选择器
	 */
	final void initAreaSelector() {
		// mArea uses "area" and "area_id" as keys for the bean's district fields;
		// onExpendMenuClick maps them back the same way.
		mArea.put("province_id", mAddressBean.province_id);
		mArea.put("province", mAddressBean.province);
		mArea.put("city_id", mAddressBean.city_id);
		mArea.put("city", mAddressBean.city);
		mArea.put("area_id", mAddressBean.district_id);
		mArea.put("area", mAddressBean.district);
		// Shows the three names joined by slashes, for example "P/C/D"; a null name would appear
		// as the text "null".
		mAreaText.setText(mArea.get("province") + '/' + mArea.get("city") + '/' + mArea.get("area"));
	}
	
	private void initFirstAreaSelector() {
		// Same copy as initAreaSelector but leaves mAreaText as it is, so in add mode the area
		// label keeps whatever text it has until the popup is confirmed.
		mArea.put("province_id", mAddressBean.province_id);
		mArea.put("province", mAddressBean.province);
		mArea.put("city_id", mAddressBean.city_id);
		mArea.put("city", mAddressBean.city);
		mArea.put("area_id", mAddressBean.district_id);
		mArea.put("area", mAddressBean.district);
		mAreaText.getText();
	}

	public static void startActivity(Context context) {
		// Puts no "address_id" extra, so a screen opened this way always starts in add mode.
		Intent intent = new Intent(context, AddressDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 弹出选择地址选择框
	 */
	public void PopupChooseArea(View view) {
		// Takes a View argument so it fits the click-handler signature; the popup is seeded with
		// the ids currently in mArea, so it reopens on the last choice.
		final AreaSelectPopupWindow window = new AreaSelectPopupWindow(mRootView, this);
		window.initData(mArea.get("province_id"), mArea.get("city_id"), mArea.get("area_id"));
		window.setAreaSelectPopupListener(new AreaSelectPopupListener() {

			@Override
			public void onConfirm(Bundle bundle) {
				mArea.put("province", (String) bundle.get("province"));
				// String.valueOf turns an id of any type into text; a missing id becomes the
				// four-letter string "null", not a null value.
				mArea.put("province_id", String.valueOf(bundle.get("province_id")));
				mArea.put("city", (String) bundle.get("city"));
				mArea.put("city_id", String.valueOf(bundle.get("city_id")));
				mArea.put("area", (String) bundle.get("area"));
				mArea.put("area_id", String.valueOf(bundle.get("area_id")));
				mAreaText.setText(bundle.get("province") + "/" + bundle.get("city") + "/" + bundle.get("area"));
				window.dismissPopup();
			}

			@Override
			public void onCancel() {
				window.dismissPopup();
			}
		});
		// Closes the keyboard before the popup appears so the two are not shown together.
		hideSoftInput();
		window.showPopup();
	}

	/**
	 * 更新地址
	 */
	public void updateAddressAsync(AddressParam param) {
		new AddressUpdate(new Response.Listener<AddressUpdateApiBean>() {
			@Override
			public void onResponse(AddressUpdateApiBean apiBean) {
				Toast.makeText(AddressDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Ends with RESULT_OK but no data, unlike the add path, which also returns the new
				// address.
				finishActivity();
			}
		}, new Response.ErrorListener() {
			// On a failed request the screen stays open and shows a message.
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(AddressDetailActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
			}
		}, param).execute();
	}

	/**
	 * 添加地址
	 */
	public void addAddressAsync(AddressParam param) {
		new AddressAdd(new Response.Listener<AddressAddApiBean>() {
			@Override
			public void onResponse(AddressAddApiBean apiBean) {
				Toast.makeText(AddressDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				// The created address goes back to the caller under the "address" extra.
				Intent intent = new Intent();
				intent.putExtra("address", apiBean.data);
				setResult(RESULT_OK, intent);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(AddressDetailActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
			}
		}, param).execute();
	}

	/**
	 * 删除地址
	 */
	public void deleteAddressAsync(String addressId) {
		// Only an existing address has an id; in add mode the delete button is hidden and this
		// guard also makes the call do nothing.
		if (mAddressId != null) {
			new AddressDelete(new Response.Listener<BaseBean>() {
				@Override
				public void onResponse(BaseBean apiBean) {
					Toast.makeText(AddressDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					finishActivity();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(AddressDetailActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
				}
			}, mAddressId).execute();
		}
	}

	/**
	 * 检查输入是否有效
	 */
	public boolean checkValid() {
		String message = null;
		boolean valid = true;
		// Checks run in a fixed order and only the first failure is reported: empty phone, invalid
		// phone, empty name, empty street, empty area, then the identity number, which is checked
		// only when something was typed.
		if (TextUtils.isEmpty(mCell.getText().toString())) {
			message = getString(R.string.cell_null);
			valid = false;
		} else if (!CommonUtils.isMobileNO(mCell.getText().toString())) {
			message = getString(R.string.cell_not_valid);
			valid = false;
		} else if (TextUtils.isEmpty(mName.getText().toString())) {
			message = getString(R.string.name_null);
			valid = false;
		} else if (TextUtils.isEmpty(mAddress.getText().toString())) {
			message = getString(R.string.address_null);
			valid = false;
		} else if (TextUtils.isEmpty(mAreaText.getText().toString())) {
			message = getString(R.string.area_null);
			valid = false;
		} else if (!TextUtils.isEmpty(etIdentity.getText().toString()) &&
				!CommonUtils.isIdentifyCode(etIdentity.getText().toString())) {
			message = getString(R.string.identity_code_not_valid);
			valid = false;
		}
		// On failure the message goes into the tip view, which is made visible; nothing is hidden
		// again on success.
		if (!valid) {
			mTip.setText(message);
			mTip.setVisibility(View.VISIBLE);
		}
		return valid;
	}

	/**
	 * 结束当前activity
	 */
	public void finishActivity() {
		// Shared by the update and delete paths so the caller always sees RESULT_OK after a
		// change.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 获取图片
	 */
	public Drawable getDrawableFromUri(Uri uri) {
		Drawable drawable = null;
		// content and file URIs are read through the ContentResolver; any other scheme is treated
		// as a plain file path given by the whole URI string.
		if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {

			InputStream is = null;
			try {
				is = this.getContentResolver().openInputStream(uri);
				drawable = Drawable.createFromStream(is, null);

			} catch (Exception e) {
				// A failure to open or decode is only logged, and null is returned.
				Logger.logError("AddressDetailActivity-->Unable to open content: " + uri,
						e.getMessage());
			} finally {
				// The stream is closed in finally so it is released whether or not decoding
				// succeeded.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Logger.logError("AddressDetailActivity-->Unable to close content: " + uri,
								e.getMessage());
					}
				}
			}

		} else {
			drawable = Drawable.createFromPath(uri.toString());
		}

		return drawable;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the root view's window token, so it works no matter which field has focus.
		imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
	}

	/**
	 * 根据地址id加载地址
	 */
	public void loadAddressAsync(String addressId) {

		new AddressDetail(new Response.Listener<AddressDetailApiBean>() {
			@Override
			public void onResponse(AddressDetailApiBean apiBean) {
				// The form fields are filled first, then mArea and the area label are taken from
				// the same bean.
				mAddressBean = apiBean.data;
				updateData();
				initAreaSelector();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, addressId).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker or camera, is ignored and
		// the pictures stay as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {// 直接从相册获取
				// Request 10001 is the gallery pick, which was asked to crop its output straight
				// into photoUri.
				if (photoUtils.photoUri != null) {
					photoUtils.originalUri = photoUtils.photoUri;
					photoUtils.callback.onPhoto(photoUtils.originalUri);
				}
			} else if (requestCode == 10002) {// 拍照到指定文件
				// Request 10002 is the camera, which wrote its picture to photoUri; that file is
				// now sent to the system crop action and the cropped copy goes to scaledUri.
				Uri uri = photoUtils.photoUri;

				// 调用系统裁剪
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				// 宽高设置
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 1);
				// 800 by 400 pixels matches the 2:1 aspect ratio set just above, since 800 / 400 =
				// 2.
				intent.putExtra("outputX", 800);
				intent.putExtra("outputY", 400);
				intent.putExtra("scale", true);
				// 输出路径
				intent.putExtra("output", photoUtils.scaledUri);
				// 返回数据
				intent.putExtra("return-data", false);
				intent.putExtra("scaleUpIfNeeded", false);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);// 去面部检测
				// The crop result comes back here as request 10003.
				photoUtils.activity.startActivityForResult(intent, 10003);
			} else if (requestCode == 10003) {
				// 裁切后
				if (photoUtils.scaledUri != null) {
					// The cropped copy becomes the final picture and is handed to the picker's
					// callback.
					photoUtils.originalUri = photoUtils.scaledUri;
					photoUtils.callback.onPhoto(photoUtils.originalUri);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The photo and delete buttons for the two identity pictures share this handler; front
			// and back are handled in the same way.
			case R.id.btnDelete_address:
				deleteAddressAsync(mAddressId);
				break;
			case R.id.tvAddPhotoLeft:
				photoUtils.openPhotoMenu(v, new PhotoCallback() {
					@Override
					public void onPhoto(Uri uri) {
						// The tag holds the Uri of the newly chosen picture; onExpendMenuClick
						// reads it back as a Uri.
						ivFacade.setTag(uri);
						ivFacade.setImageURI(uri);
						tvAddPhotoFacade.setVisibility(View.GONE);
						btnDeleteFacade.setVisibility(View.VISIBLE);
					}
				});
				break;
			case R.id.btnDeleteOne:
				ivFacade.setTag(null);
				ivFacade.setImageDrawable(null);
				tvAddPhotoFacade.setVisibility(View.VISIBLE);
				btnDeleteFacade.setVisibility(View.GONE);
				// -1 marks a picture removed by the user; onExpendMenuClick leaves this value
				// unchanged when the tag is empty, so the removal is sent instead of 0.
				addressParam.has_auth_pic_1 = -1;
				break;
			case R.id.tvAddPhotoRight:
				photoUtils.openPhotoMenu(v, new PhotoCallback() {
					@Override
					public void onPhoto(Uri uri) {
						ivBackFace.setTag(uri);
						ivBackFace.setImageURI(uri);
						tvAddPhotoBackFace.setVisibility(View.GONE);
						btnDeleteBackFace.setVisibility(View.VISIBLE);
					}
				});
				break;
			case R.id.btnDeleteTwo:
				ivBackFace.setTag(null);
				ivBackFace.setImageDrawable(null);
				tvAddPhotoBackFace.setVisibility(View.VISIBLE);
				btnDeleteBackFace.setVisibility(View.GONE);
				addressParam.has_auth_pic_2 = -1;
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getMenuInfo();
		// Ids 100 and 101 are the gallery and camera items added in onCreateContextMenu.
		switch (item.getItemId()) {
			case 100:

				// A new name from the current time in milliseconds is set before each launch, and
				// photoUri is then read as the output target.
				photoUtils.setPhotoName(String.valueOf(System.currentTimeMillis()));
				// 选择现有图片
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例，这里设置的是长宽比为2:1
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 800);
				intent.putExtra("outputY", 400);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra("scaleUpIfNeeded", true);// 去黑边
				// The gallery crop writes its result to photoUri, which request 10001 in
				// onActivityResult reads.
				intent.putExtra("output", photoUtils.photoUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", false);
				photoUtils.activity.startActivityForResult(intent, 10001);
				break;
			case 101:
				photoUtils.setPhotoName(String.valueOf(System.currentTimeMillis()));
				// 拍照
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to photoUri, and request 10002 then crops that file.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUtils.photoUri);
				photoUtils.activity.startActivityForResult(takePictureIntent, 10002);
				break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_address_detail);
		hasExpendMenu(R.string.save, -1);
		mRootView = (RelativeLayout) findViewById(R.id.rootview_address_detail);
		mAreaText = (TextView) findViewById(R.id.tv_address_area);
		mName = (EditText) findViewById(R.id.et_name);
		mName.setSelection(mName.getText().length());
		mCell = (EditText) findViewById(R.id.et_cell);
		mAddress = (EditText) findViewById(R.id.et_address_detail);
		mDeleteBtn = (Button) findViewById(R.id.btnDelete_address);
		mDeleteBtn.setOnClickListener(this);
		mTip = (TextView) findViewById(R.id.tip_delete);
		ivFacade = (ImageView) fv(R.id.ivFacade);
		ivBackFace = (ImageView) fv(R.id.ivBackFace);
		etIdentity = (TextView) fv(R.id.et_addressidentity);
		tvAddPhotoFacade = (TextView) fv(R.id.tvAddPhotoLeft);
		tvAddPhotoBackFace= (TextView) fv(R.id.tvAddPhotoRight);
		tvAddPhotoFacade.setOnClickListener(this);
		tvAddPhotoBackFace.setOnClickListener(this);
		btnDeleteFacade = (Button) fv(R.id.btnDeleteOne);
		btnDeleteBackFace = (Button) fv(R.id.btnDeleteTwo);
		btnDeleteFacade.setOnClickListener(this);
		btnDeleteBackFace.setOnClickListener(this);
		Intent intent = getIntent();
		// The presence of this extra alone decides between edit mode and add mode for the whole
		// screen.
		mAddressId = intent.getStringExtra("address_id");
		if (mAddressId == null) {
			mAddressBean = new AddressBean();
			// Placeholder ids "1" and names of one space fill mArea, so the area popup has ids to
			// start from before the user picks.
			mAddressBean.province_id="1";
			mAddressBean.province= " ";
			mAddressBean.city_id="1";
			mAddressBean.city= " ";
			mAddressBean.district_id="1";
			mAddressBean.district= " ";
			initFirstAreaSelector();
			mDeleteBtn.setVisibility(View.GONE);
		}
		// Created after the views are set up; the photo buttons use it only when clicked.
		photoUtils = new PhotoPicker(this);


	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The item ids here must match the cases in onContextItemSelected.
		menu.add(Menu.NONE, 100, Menu.NONE, "相册");
		menu.add(Menu.NONE, 101, Menu.NONE, "拍照");
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	public void onExpendMenuClick(TextView view) {
		// Handles the menu entry set up by hasExpendMenu with R.string.save in onCreate, copying
		// the form into addressParam.
		addressParam.name = mName.getText().toString();
		addressParam.cell = mCell.getText().toString();
		addressParam.address = mAddress.getText().toString();
		// The postal code is always sent as the fixed value "100000", whatever the area.
		addressParam.post_code = "100000";
		addressParam.province = mArea.get("province");
		addressParam.province_id = mArea.get("province_id");
		addressParam.city = mArea.get("city");
		addressParam.city_id = mArea.get("city_id");
		// The district fields are read from the "area" keys of mArea.
		addressParam.district = mArea.get("area");
		addressParam.district_id = mArea.get("area_id");
		Uri frontPhotoUri = null;
		try {
			// After updateData the tag holds the server URL as a String, so this cast throws and
			// frontPhotoUri stays null; a picture kept from the server is therefore sent as 0, not 1.
			frontPhotoUri = (Uri) ivFacade.getTag();
		} catch (Exception e) {

		}

		// A newly chosen picture is flagged 1 and its Uri is attached; with no Uri the flag
		// becomes 0 unless a removal (-1) is pending.
		if (frontPhotoUri != null) {
			addressParam.has_auth_pic_1 = 1;
			addressParam.auth_pic_1 = frontPhotoUri;
		} else {
			if (addressParam.has_auth_pic_1 != -1)
				addressParam.has_auth_pic_1 = 0;
		}
		Uri backPhotoUri = null;
		try {
			// Same cast as for the front picture: a String tag from updateData throws and leaves
			// the Uri null.
			backPhotoUri = (Uri) ivBackFace.getTag();
		} catch (Exception e) {

		}
		if (backPhotoUri != null) {
			addressParam.has_auth_pic_2 = 1;
			addressParam.auth_pic_2 = backPhotoUri;
		} else {
			if (addressParam.has_auth_pic_2 != -1)
				addressParam.has_auth_pic_2 = 0;
		}
		String identity = etIdentity.getText().toString();
		// The raw tags are checked here, so a picture loaded from the server counts as present
		// even though it is not a Uri.
		Object facade= ivFacade.getTag();
		Object backFace= ivBackFace.getTag();
		// Both pictures or neither are allowed; for example a server front picture with the back
		// removed shows the back-side toast and stops before validation.
		if(facade== null&& backFace!= null){
			ToastUtil.showToast(getApplicationContext(),"请上传身份证正面");
			return;
		}
		if(facade!= null&& backFace== null){
			ToastUtil.showToast(getApplicationContext(),"请上传身份证反面");
			return;
		}
		addressParam.auth_id = identity;
		// Field validation runs only after the photo pair check, and the request kind follows the
		// mode fixed in onCreate.
		if (checkValid()) {// 检查合法性
			if (mAddressId != null) {
				addressParam.id = mAddressId;
				updateAddressAsync(addressParam);
			} else {
				addAddressAsync(addressParam);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The detail is loaded here until it has arrived, and its response fills the form fields.
		if (mAddressId != null && mAddressBean == null) {
			loadAddressAsync(mAddressId);
		}
		return true;
	}

	public void updateData() {
		// Called only after mAddressBean has been set from the detail response.
		mName.setText(mAddressBean.name);
		mCell.setText(mAddressBean.cell);
		mAddress.setText(mAddressBean.address);
		// The identity field is set only when the server sent one, so an empty value does not
		// clear typed text.
		if (!TextUtils.isEmpty(mAddressBean.auth_id)) {
			etIdentity.setText(mAddressBean.auth_id);
		}
		if (!TextUtils.isEmpty(mAddressBean.auth_pic_1)) {
			// The back picture is loaded only when a front picture exists, and both photo buttons
			// switch state together.
			ImageLoader.getInstance().displayImage(mAddressBean.auth_pic_1, ivFacade, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					ivFacade.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ivFacade.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// FIT_CENTER is used while loading and on failure; a loaded picture switches
					// to FIT_XY and is stretched to fill the frame.
					ivFacade.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			});
			ImageLoader.getInstance().displayImage(mAddressBean.auth_pic_2, ivBackFace, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					ivBackFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ivBackFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ivBackFace.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			});
			tvAddPhotoFacade.setVisibility(View.GONE);
			tvAddPhotoBackFace.setVisibility(View.GONE);
			btnDeleteFacade.setVisibility(View.VISIBLE);
			btnDeleteBackFace.setVisibility(View.VISIBLE);
			// The tags hold the server URLs as Strings, which the pair check in onExpendMenuClick
			// treats as present.
			ivFacade.setTag(mAddressBean.auth_pic_1);
			ivBackFace.setTag(mAddressBean.auth_pic_2);
		}
	}
}
