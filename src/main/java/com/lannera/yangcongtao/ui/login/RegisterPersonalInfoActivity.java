/*
 * Lets a signed-in user edit their profile (avatar, nickname and gender), see their shipping
 * address, log out, or start a password reset. The avatar is picked from a context menu: either an
 * album pick or a camera shot that is then cropped. The resulting file URI is kept in
 * mCurrentSubmitUri and uploaded through UpdateInfo together with the nickname and an "F"/"M"
 * gender code. Each onResume invalidates the options menu, and preparing that menu requests fresh
 * user info, which refreshes the address row and, on the first response only, the editable fields.
 * initView must run before any other method, because it binds the views and sets the temp image
 * URIs.
 */
package com.lannera.yangcongtao.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.Logout;
import com.lannera.yangcongtao.api.user.ResetPwd;
import com.lannera.yangcongtao.api.user.SubmitReg;
import com.lannera.yangcongtao.api.user.UpdateInfo;
import com.lannera.yangcongtao.api.user.UserInfo;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.address.AddressDetailActivity;
import com.lannera.yangcongtao.ui.address.AddressListActivity;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.io.FileNotFoundException;

public class RegisterPersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String PAGE_TAG = "Register";
    /**
     * Request codes that onActivityResult uses to tell the album, camera and crop results apart;
     * they must stay distinct.
     */
    private static final int REQUEST_CODE_ACTIVITY_ALBUM = 10001;
    private static final int REQUEST_CODE_ACTIVITY_CAPTURE = 10002;
    private static final int REQUEST_CODE_ACTIVITY_CUT = 10003;
    /**
     * Item ids given to the avatar context menu in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    private static final int CONTEXT_MENU_ITEM_ALBUM = 100;
    private static final int CONTEXT_MENU_ITEM_TAKE_PIC = 101;
    /**
     * Camera and album output both go to this file; the crop step writes to the scale file below,
     * so a cropped camera image never overwrites its own source.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/dingding_avatar.jpg";//temp file
    private static final String IMAGE_FILE_SCALE_LOCATION = "file:///sdcard/scale_dingding_avatar.jpg";//temp file
    private RoundCornerImageView mAvatarView;
    private RelativeLayout mMaleLayout;
    private RelativeLayout mFemaleLayout;
    private RelativeLayout mModifyPwdLayout;
    private RelativeLayout mAddressLayout;
    private EditText mNickName;
    private View mContentView;
    /**
     * Starts true, so the female option shows as selected until the user or loaded profile data
     * says otherwise.
     */
    private boolean mIsFemale = true;
    private String mCurrentPicPath = null;
    /**
     * Whatever avatar URI is set here when the profile is submitted is sent to UpdateInfo; it
     * stays null if no image was picked or cropped successfully.
     */
    private Uri mCurrentSubmitUri = null;
    private Uri mCurrentAlbumPicUri = null;
    private Uri mCurrentScalePicUri = null;

    Button mForgetLayout;
    LoadingDialog mLoaddingDialog;
    /**
     * Lets only the first user-info response overwrite the nickname, avatar and gender, so later
     * refreshes on resume do not discard the user's unsaved edits.
     */
    boolean mFirstRefresh = true;
    private LinearLayout mBackBtn;


    private ImageView mMaleView;
    private ImageView mFemaleView;

    /**
     * Asks a crop activity for a square (aspect 1:1) 200x200 JPEG written to mCurrentScalePicUri.
     * Because return-data is false, the image comes back through that file rather than as a bitmap
     * in the result intent.
     */
    private void cropImageUri(Uri uri, int requestCode) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentScalePicUri);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        this.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * Decodes at inSampleSize 2, which halves each side (a 200x200 crop becomes 100x100), and uses
     * RGB_565 at 2 bytes per pixel to reduce memory. Returns null when the URI cannot be opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Must run before the album or camera intents are built, because until then both URIs are null
     * and EXTRA_OUTPUT would carry null.
     */
    private void initImageUri() {
        mCurrentAlbumPicUri = Uri.parse(IMAGE_FILE_LOCATION);
        mCurrentScalePicUri = Uri.parse(IMAGE_FILE_SCALE_LOCATION);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    private String mFrom;

    /**
     * Puts the literal "home" under "from", which onCreate reads into mFrom to show the logout
     * button and address row and to allow updateUserInfo to fill fields. CLEAR_TOP brings back an
     * existing instance instead of stacking another.
     */
    public static void startActivity(Context context, String from) {
        Intent intent = new Intent(context, RegisterPersonalInfoActivity.class);
        intent.putExtra("from", "home");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Album pick that carries the same crop extras as cropImageUri but writes to
     * mCurrentAlbumPicUri, so onActivityResult uses that file directly without a separate crop
     * step.
     */
    private void startImageAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
        this.startActivityForResult(intent, REQUEST_CODE_ACTIVITY_ALBUM);
    }

    private void startImageCapture() {
        //the captured picture is written to the temp file and cropped afterwards
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentAlbumPicUri);
        this.startActivityForResult(intent, REQUEST_CODE_ACTIVITY_CAPTURE);
    }

    /**
     * Does nothing unless the screen was opened with a "from" extra. Gender codes other than "F"
     * or "M" leave mIsFemale unchanged.
     */
    final void updateUserInfo(UserBean data) {
        if (data == null || mFrom == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(data.user_avatar, mAvatarView);
        mNickName.setText(data.user_name);
        if ("F".equals(data.gender)) {
            mIsFemale = true;
        } else if ("M".equals(data.gender)) {
            mIsFemale = false;
        }
        updateGenderView();
    }

    /**
     * The logout button and address row stay at their layout visibility unless mFrom is set, so
     * onCreate must read mFrom before calling this.
     */
    public void initView() {
        mContentView = (RelativeLayout) findViewById(R.id.content);
        mAvatarView = (RoundCornerImageView) findViewById(R.id.rc_imagev_avatar);
        mAvatarView.setOnClickListener(this);
        registerForContextMenu(mAvatarView);

        mAddressLayout = (RelativeLayout) findViewById(R.id.rl_mailinfo);
        mModifyPwdLayout = (RelativeLayout) findViewById(R.id.rl_modifypwd);
        mModifyPwdLayout.setOnClickListener(this);
        // The password row is shown only for a logged-in account that has a non-empty cell number,
        // since the reset flow sends that number.
        if (AccountUtil.getInstance().isLogin() && !TextUtils.isEmpty(AccountUtil.getInstance().getUserBean().cell))
            mModifyPwdLayout.setVisibility(View.VISIBLE);

        mForgetLayout = (Button) findViewById(R.id.btn_logout);
        mForgetLayout.setOnClickListener(this);
        // The button stays disabled until the nickname has at least one character; the watcher
        // below keeps it in step with the text, and setText in updateUserInfo also triggers it.
        mForgetLayout.setEnabled(false);
        mForgetLayout.setClickable(false);
        if (mFrom != null) {
            mForgetLayout.setVisibility(View.VISIBLE);
            mAddressLayout.setVisibility(View.VISIBLE);
        }

        mFemaleLayout = (RelativeLayout) findViewById(R.id.rl_female);
        mMaleLayout = (RelativeLayout) findViewById(R.id.rl_male);
        mMaleView = (ImageView) findViewById(R.id.iv_male);
        mFemaleView = (ImageView) findViewById(R.id.iv_female);

        mNickName = (EditText) findViewById(R.id.et_nickname);
        mNickName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mForgetLayout.setEnabled(true);
                    mForgetLayout.setClickable(true);
                } else {
                    mForgetLayout.setEnabled(false);
                    mForgetLayout.setClickable(false);
                }
            }
        });
        mFemaleLayout.setOnClickListener(this);
        mMaleLayout.setOnClickListener(this);
        updateGenderView();

        initImageUri();

        // Shared by both submit paths; it is shown before each UpdateInfo request and dismissed in
        // its response listener.
        mLoaddingDialog = new LoadingDialog(this, "加载中...");
    }

    /**
     * Called from onPrepareOptionsMenu, so it runs after each onResume. A successful response
     * replaces the stored UserBean and always refreshes the address row, but it fills the form
     * only once.
     */
    public void loadUserInfoAsync() {
        new UserInfo(new Response.Listener<SubmitReg.SubmitRegApiBean>() {
            @Override
            public void onResponse(SubmitReg.SubmitRegApiBean s) {
                if (s.ret == 0) {
                    UserBean data = s.data;
                    AccountUtil.getInstance().setUserBean(data);
                    if (mFirstRefresh) {
                        updateUserInfo(data);
                        mFirstRefresh = false;
                    }
                    updateAddressLayout(data.addr);
                }
            }
        }, this).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave mCurrentSubmitUri and the shown avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Camera result: the photo sits in the album temp file and is now sent to the crop
        // activity; the avatar is updated only when the CUT result arrives.
        if (requestCode == REQUEST_CODE_ACTIVITY_CAPTURE) {
            cropImageUri(mCurrentAlbumPicUri, REQUEST_CODE_ACTIVITY_CUT);
        } else if (requestCode == REQUEST_CODE_ACTIVITY_ALBUM) {
            if (mCurrentAlbumPicUri != null) {
                mCurrentSubmitUri = mCurrentAlbumPicUri;
                mAvatarView.setImageURI(mCurrentAlbumPicUri);
            }
        } else if (requestCode == REQUEST_CODE_ACTIVITY_CUT) {
            if (mCurrentScalePicUri != null) {
                mCurrentSubmitUri = mCurrentScalePicUri;
                mAvatarView.setImageURI(mCurrentScalePicUri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rc_imagev_avatar:
                openContextMenu(v);
                break;
            //点击了男生标签
            case R.id.rl_male:
                mIsFemale = false;
                updateGenderView();
                break;
            //点击了女生标签
            case R.id.rl_female:
                mIsFemale = true;
                updateGenderView();
                break;
            //注销
            case R.id.btn_logout:
                // Fires the server logout without listeners, so the local logout and navigation go
                // ahead without waiting for its result.
                new Logout(null, null).execute();
                AccountUtil.getInstance().logout();
                MainPageActivity.startActivity(this);
                break;
            //修改密码
            case R.id.rl_modifypwd:
                // The number is read now and captured, so the verification screen gets the same
                // number the reset request was sent for; "86" is passed as the country code.
                final String cell = AccountUtil.getInstance().getUserBean().cell;
                new ResetPwd(new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean baseBean) {
                        if (baseBean.ret == 0) {
                            CheckPhoneMmsActivity.startActivity(RegisterPersonalInfoActivity.this, "86", cell, PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal());
                        }
                    }
                }, this, cell).execute();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getMenuInfo();
        switch (item.getItemId()) {
            //相册
            case CONTEXT_MENU_ITEM_ALBUM:
                startImageAlbum();
                break;
            //拍照
            case CONTEXT_MENU_ITEM_TAKE_PIC:
                startImageCapture();
                break;
            default:
                break;
        }

        // The item is handled above and super is still called; its return value is what this
        // method returns.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPageName(PAGE_TAG);
        this.setContentView(R.layout.register_personal_info_layout);
        hasExpendMenu(R.string.info_save, -1);
        // Read before initView, because initView and updateUserInfo both depend on whether it is
        // null.
        mFrom = getIntent().getStringExtra("from");
        initView();
        // Fills the form from the locally cached user first; the network refresh from
        // onPrepareOptionsMenu may replace it on its first response.
        if (AccountUtil.getInstance().isLogin()) {
            updateUserInfo(AccountUtil.getInstance().getUserBean());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both items share group 0 and order 0, so they keep their insertion order: album, then
        // camera.
        menu.add(0, CONTEXT_MENU_ITEM_ALBUM, 0, "相册");
        menu.add(0, CONTEXT_MENU_ITEM_TAKE_PIC, 0, "拍照");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onExpendMenuClick(TextView item) {
        // The empty check trims whitespace, but the length limit counts the untrimmed text in
        // UTF-16 chars; for example, 21 characters, or 20 plus a trailing space, are rejected.
        if (mNickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "闯荡江湖，怎能没有昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mNickName.getText().toString().length() > 20) {
            Toast.makeText(this, "昵称不能超过20个字母或10个汉字呢", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoaddingDialog.show();
        //提交个人资料, 成功后打开优惠券页面
        new UpdateInfo(new Response.Listener<UpdateInfo.UpdateInfoApiBean>() {
            @Override
            public void onResponse(UpdateInfo.UpdateInfoApiBean s) {
                mLoaddingDialog.dismiss();
                // The stored user is patched with the server-echoed values rather than the local
                // inputs, so the cached profile matches what the server saved. The coupon page
                // then opens at the returned coupon_url.
                if (s.ret == 0) {
                    if (AccountUtil.getInstance().isLogin()) {
                        UserBean userBean = AccountUtil.getInstance().getUserBean();
                        userBean.user_avatar = s.data.pic;
                        userBean.user_name = s.data.name;
                        userBean.gender = s.data.gender;
                        AccountUtil.getInstance().setUserBean(userBean);
                        Toast.makeText(RegisterPersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        WebViewActivity.startActivity(RegisterPersonalInfoActivity.this, s.data.coupon_url, "1");
                    }
                }
            }
        }
                , this, mCurrentSubmitUri, mNickName.getText().toString(), mIsFemale ? "F" : "M").execute();
    }

    /**
     * Returning true keeps the menu shown; the refresh is triggered here, so any
     * invalidateOptionsMenu call also causes a network request.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        loadUserInfoAsync();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces onPrepareOptionsMenu to run again, which reloads user info each time the screen
        // returns to the foreground, for example after editing an address.
        invalidateOptionsMenu();
    }

    //提交用户信息
    public void submitUserInfo() {
        if (mNickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "闯荡江湖，怎能没有昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mNickName.getText().toString().length() > 20) {
            Toast.makeText(this, "昵称不能超过20个字母或10个汉字呢", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoaddingDialog.show();
        //提交个人资料
        new UpdateInfo(new Response.Listener<UpdateInfo.UpdateInfoApiBean>() {
            @Override
            public void onResponse(UpdateInfo.UpdateInfoApiBean s) {
                mLoaddingDialog.dismiss();
                if (s.ret == 0) {
                    if (AccountUtil.getInstance().isLogin()) {
                        UserBean userBean = AccountUtil.getInstance().getUserBean();
                        userBean.user_avatar = s.data.pic;
                        userBean.user_name = s.data.name;
                        userBean.gender = s.data.gender;
                        AccountUtil.getInstance().setUserBean(userBean);
                        Toast.makeText(RegisterPersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        MainPageActivity.startActivity(RegisterPersonalInfoActivity.this);
                    }
                }
            }
        }
                , this, mCurrentSubmitUri, mNickName.getText().toString(), mIsFemale ? "F" : "M").execute();

    }

    /**
     * Expects a non-null bean. A null address field means no address is saved: a placeholder is
     * shown, and tapping opens the add screen instead of the list.
     */
    public void updateAddressLayout(final AddressBean bean) {
        TextView name = (TextView) mAddressLayout.findViewById(R.id.tv_name);
        TextView phone = (TextView) mAddressLayout.findViewById(R.id.tv_phone);
        TextView address = (TextView) mAddressLayout.findViewById(R.id.tv_address);
        name.setText(bean.name);
        phone.setText(bean.cell);
        if (bean.address != null)
            address.setText(bean.province + " " + bean.city + " " + bean.district + " " + bean.address);
        else {
            address.setText("无收货地址, 点击添加");
        }
        // The listener is replaced on each refresh, so a tap always acts on the latest bean's
        // address state.
        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.address != null)
                    AddressListActivity.startActivity(RegisterPersonalInfoActivity.this);
                else {
                    AddressDetailActivity.startActivity(RegisterPersonalInfoActivity.this);
                }
            }
        });
    }

    /**
     * The two icons always show opposite states, driven only by mIsFemale, so this must run after
     * every change to that flag.
     */
    public void updateGenderView() {
        if (mIsFemale) {
            mMaleView.setImageResource(R.drawable.sex_select_normal);
            mFemaleView.setImageResource(R.drawable.sex_select_foces);
        } else {
            mMaleView.setImageResource(R.drawable.sex_select_foces);
            mFemaleView.setImageResource(R.drawable.sex_select_normal);
        }
    }
}
