/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, skin type, birthday,
 * preference keywords, member grade, delivery address, password reset and logout. onResume
 * invalidates the options menu, and onPrepareOptionsMenu then calls loadUserInfoAsync, which fills
 * the views and the shared fields mUser, mSkin, mSkinData, mSkinCheck and favor_keywords. Gender,
 * skin and nickname edits each go to the server at once through submitByone. Full saves go through
 * UpdateInfo with mCurrentSubmitUri, the nickname and a gender code. A new avatar comes from the
 * context menu, either through the album picker or through camera capture followed by a crop, and
 * onActivityResult records the resulting file and submits it.
 */
package com.lannera.yangcongtao.ui.login;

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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.Logout;
import com.lannera.yangcongtao.api.user.ResetPwd;
import com.lannera.yangcongtao.api.user.SubmitReg;
import com.lannera.yangcongtao.api.user.UpdataUserOne;
import com.lannera.yangcongtao.api.user.UpdateInfo;
import com.lannera.yangcongtao.api.user.UserInfo;
import com.lannera.yangcongtao.api.user.UserInfoNew.NewUserInfo;
import com.lannera.yangcongtao.api.user.UserInfoNew.UserInfoItem;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.FamelSelectItemsBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.address.AddressDetailActivity;
import com.lannera.yangcongtao.ui.address.AddressListActivity;
import com.lannera.yangcongtao.ui.widget.LoadingDialog;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.lannera.yangcongtao.ui.widget.popupwindow.PersonalSelectPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.TimeSelectPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile editing screen covering avatar, nickname, gender, skin type, birthday, keywords, member
 * level, address and logout. The onErrorResponse below is the error listener for every
 * request that passes this; it closes the loading dialog and shows a message.
 */
public class CompletePersonalInfoActivity extends BaseActivity implements OnClickListener, ErrorListener {

    /**
     * Passed to setPageName in onCreate.
     */
    private static final String PAGE_TAG = "complete_personal_info";

    /**
     * Root layout used as the anchor for both popup windows and as the window-token source in
     * hideSoftInput, so initView must have set it before either is used.
     */
    private RelativeLayout mContentView;
    ProgressBar mProgressBar;
    /**
     * Skin types from the last successful load, or null before that; ChooseSkin looks up the
     * server id of the chosen title here.
     */
    ArrayList<UserInfoItem> mSkin;
    /**
     * Created at the end of initView; shown before each UpdateInfo request and dismissed in that
     * request's listener or in onErrorResponse.
     */
    LoadingDialog mLoaddingDialog;
    // ------------------private field -----------------------------------
    /**
     * 上下文菜单的相册选项
     */
    private static final int CONTEXT_MENU_ITEM_ALBUM = 100;
    /**
     * 上下文菜单的拍照选项
     */
    private static final int CONTEXT_MENU_ITEM_TAKE_PIC = 101;
    /**
     * 图片保存地点
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/dingding_avatar.jpg";
    /**
     * 缩放图片保存地点
     */
    private static final String IMAGE_FILE_SCALE_LOCATION = "file:///sdcard/scale_dingding_avatar.jpg";
    /**
     * 从相册获取图片
     */
    private static final int REQUEST_CODE_ACTIVITY_ALBUM = 10001;
    /**
     * 用相机拍照
     */
    private static final int REQUEST_CODE_ACTIVITY_CAPTURE = 10002;
    /**
     * 裁剪原始位图
     */
    private static final int REQUEST_CODE_ACTIVITY_CUT = 10003;
    /**
     * 是否是女性
     */
    private boolean mIsFemale = true;
    // ------------- file path and uri --------------------------------
    /**
     * 本地保存的图片路径
     */
    private String mCurrentPicPath = null;
    /**
     * 头像绝对路径
     */
    private Uri mCurrentSubmitUri = null;
    /**
     * 头像绝对路径（相册）
     */
    private Uri mCurrentAlbumPicUri = null;
    /**
     * 头像绝对路径（缩放）
     */
    private Uri mCurrentScalePicUri = null;

    // ------------------- UI -----------------------------------------
    /**
     * 头像控件
     */
    private RoundCornerImageView mAvatarView;
    /**
     * 昵称输入框
     */
    EditText mNickName;
    /**
     * 性别选择显示
     */
    TextView mFeamalSelect;
    /**
     * 皮肤类型选择按钮
     */
    TextView mSkin_select;
    /**
     * 生日选择按钮
     */
    TextView mBirthdaySelect;
    /**
     * 最大值显示
     */
    TextView mMaxTitle;
    /**
     * 目前等级
     */
    TextView mMy_scale;
    /**
     * 最小值显示
     */
    TextView mMinTitle;
    /**
     * 会员等级显示
     */
    TextView mMember_select;
    /**
     * 选择的偏好关键词显示
     */
    LinearLayout mFavor_select;
    /*** 性别选择区域*/
    private RelativeLayout mFemaleLayout;
    /**
     * 重置密码区域
     */
    private RelativeLayout mModifyPwdLayout;
    /**
     * 修改收货地址区域
     */
    private RelativeLayout mAddressLayout;
    /**
     * 肤质选择区域
     */
    private RelativeLayout mSkinLayout;
    /**
     * 生日选择区域
     */
    private RelativeLayout mBirthdayLayout;
    /**
     * 个性化选择区域
     */
    private RelativeLayout mPersonalize_layout;
    /**
     * 返回按钮
     */
    private LinearLayout mBackBtn;
    /*** 退出登录按钮 */
    Button mForgetLayout;
    /**
     * Shows the address verification text; loadUserInfoAsync hides it when auth_status is 0 and
     * otherwise picks its colour from the status.
     */
    TextView tvVerifyAgainst;
    private NewUserInfo mBean;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mLoaddingDialog != null)
            mLoaddingDialog.dismiss();
        Toast.makeText(this, "网络不给力，请检查网络后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * User returned by the latest successful loadUserInfoAsync, or null until then; the member
     * page, birthday editing and the automatic avatar submit all require it.
     */
    UserBean mUser;

    /**
     * Sends a single field change. The nickname is sent as type 1, gender as type 2 and skin as
     * type 4, each with user_type 2 and an empty Uri. A successful response is ignored and a
     * failure only shows a toast, so the on-screen value stays even if the server rejected it.
     */
    final void submitByone(int operate_type, String operate_content, int user_type, Uri image_uri) {

        new UpdataUserOne(new Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CompletePersonalInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }, operate_type, operate_content, user_type, image_uri).execute();


    }

    /**
     * 裁剪bitmap
     *
     * @param originResId
     */
    private void cropImageUri(Uri originResId, int requestCode) {

        // Starts the system crop action on the given image, asking for a square 200x200 JPEG; the
        // result returns to onActivityResult under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originResId, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);

        // The crop is written to mCurrentScalePicUri and no bitmap is returned in the intent, so
        // the CUT branch of onActivityResult reads the file from that Uri.
        intent.putExtra("output", mCurrentScalePicUri);
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从uri解析图片
     *
     * @param originResId
     */
    private Bitmap decodeUriAsBitmap(Uri originResId) {
        // Decodes the stream at half width and height in RGB_565; for example, a 400x400 source
        // yields a 200x200 bitmap. Returns null if the Uri cannot be opened.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // openInputStream throws FileNotFoundException for an unreadable Uri, which leaves
            // bitmap null.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originResId), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 初始化Uri
     */
    private void initImageUri() {
        // Both Uris are placed into the picker, camera and crop intents as output targets, so
        // initView calls this before any of them can start.
        mCurrentAlbumPicUri = Uri.parse(IMAGE_FILE_LOCATION);
        mCurrentScalePicUri = Uri.parse(IMAGE_FILE_SCALE_LOCATION);
    }

    public static void startActivity(Context sender) {
        // Starts the screen without the from extra, so mFrom stays null: the logout and address
        // rows stay hidden and updateUserInfo does nothing.
        sender.startActivity(new Intent(sender, CompletePersonalInfoActivity.class));
    }

    public static void startActivity(Context sender, String from) {
        // Any from extra makes onCreate set mFrom, which shows the logout button and the address
        // row and lets updateUserInfo fill the avatar and gender.
        Intent intent = new Intent(sender, CompletePersonalInfoActivity.class);
        intent.putExtra("from", "home");
        // CLEAR_TOP reuses an existing instance of this screen in the task and finishes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sender.startActivity(intent);
    }

    /***
     * 从相册中获取图片
     */
    private void startImageAlbum() {

        // Opens the gallery picker with crop extras for a square 200x200 image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);


        // The picked and cropped image is written to mCurrentAlbumPicUri, and the ALBUM branch of
        // onActivityResult reads it from there.
        intent.putExtra("output", mCurrentAlbumPicUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_ALBUM);
    }

    /***
     * 获取照相图片
     */
    private void startImageCapture() {
        // The camera stores the full photo at mCurrentAlbumPicUri; onActivityResult then passes it
        // to cropImageUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentAlbumPicUri);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_CAPTURE);
    }

    /**
     * Replaced with the server's keyword list on each load and handed to SelectKeyActivity.
     */
    ArrayList<UserInfoItem> favor_keywords = new ArrayList<>();

    /**
     * Acts only for a non-null bean when mFrom is set. A gender of "F" selects female; any other
     * value, null included, selects male. The matching id and label go into mArea, and the label
     * is shown.
     */
    final void updateUserInfo(UserBean bean) {
        if (bean != null && mFrom != null) {
            ImageLoader.getInstance().displayImage(bean.user_avatar, mAvatarView);
            mIsFemale = "F".equals(bean.gender);
            if ("F".equals(bean.gender)) {
                mArea.put("province_id", "2");
                mArea.put("province", "女生");

            } else {
                mArea.put("province_id", "1");
                mArea.put("province", "男生");

            }
            mFeamalSelect.setText(mArea.get("province") + "");

        }
    }

    /**
     * Default skin labels until a load replaces them with the server titles. ChooseSkin shows them
     * in the popup and indexes them from 1, so "1" is the first label.
     */
    String[] mSkinData = {"中性", "油性", "混合", "敏感", "我不知道"};
    /**
     * Holds the province_id and province pair for the current gender; updateUserInfo writes id "2"
     * with the female label or id "1" with the male label.
     */
    private Map<String, String> mArea = new HashMap<String, String>();
    /**
     * Rewritten for each skin item during a load, so afterwards it holds the id and title of the
     * last item.
     */
    Map<String, String> mSkinArea = new HashMap<String, String>();

    /**
     * Gender table filled in onCreate with ids "1" and "2", their labels and their codes "M" and
     * "F".
     */
    FamelSelectItemsBean items = new FamelSelectItemsBean();

    private FamelSelectItemsBean skinItems = new FamelSelectItemsBean();

    /**
     * 选择性别
     *
     * @param v
     */
    public void Choose(View v, String[] sex) {
        // Preselects the row that matches the current label, or id "1" when the label is empty.
        final PersonalSelectPopupWindow window = new PersonalSelectPopupWindow(mContentView, this, sex);
        // 初始化上次区域
        if (!TextUtils.isEmpty(mFeamalSelect.getText().toString())) {
            window.initData(items.getSelectIndex(mFeamalSelect.getText().toString(), "1"));
        } else {
            window.initData("1");
        }
        window.setAreaSelectPopupListener(new PersonalSelectPopupWindow.AreaSelectPopupListener() {

            @Override
            public void onCancel() {
                window.dismissPopup();
            }

            @Override
            public void onConfirm(Bundle bundle) {
                // The label and the code are both looked up by the province_id in the popup's
                // bundle; the code is what submitByone sends as type 2.
                mFeamalSelect.setText(items.getSelectkey(bundle.get("province_id").toString(), "3") + "");
                //----------------------------------------------------
                submitByone(2, items.getSelectValue(bundle.get("province_id").toString(), "3"), 2, Uri.parse(""));
                // Keeps mIsFemale in step with the chosen code, so a later full save sends the
                // same F or M.
                mIsFemale = "F".equals(items.getSelectValue(bundle.get("province_id").toString(), "3"));
                window.dismissPopup();
            }
        });
        // Hides the keyboard so it does not overlap the popup.
        hideSoftInput();

        window.showPopup();

    }

    // 生日选择的初始日期
    private String initEndDateTime = "2015-7-18";

    /**
     * 选择生日
     *
     * @param v
     */
    public void ChooseBirthday(View v) {

        //---------选择生日-------------------
        if (mBirthdaySelect.getText().toString().equals("")) {
            // With an empty label the picker starts at 1990-01-01. Otherwise it starts at the
            // shown date, which loadUserInfoAsync writes as yyyy-MM-dd.
            initEndDateTime = "1990-01-01";

        } else {
            initEndDateTime = mBirthdaySelect.getText().toString();
        }
        TimeSelectPopupWindow selectBirthDay = new TimeSelectPopupWindow(this, initEndDateTime, mContentView);
        hideSoftInput();
        // The window is dimmed to alpha 0.5 before dateTimePicKDialog is called and set back to 1
        // as soon as that call returns.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        selectBirthDay.dateTimePicKDialog(mBirthdaySelect);
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    // 当前选中肤质的序号（从1开始）
    String mSkinCheck = "2";

    /**
     * 选择肤质
     *
     * @param v
     */
    public void ChooseSkin(View v, String[] skin) {

        // Preselects the row given by mSkinCheck, the 1-based index of the current skin.
        final PersonalSelectPopupWindow window = new PersonalSelectPopupWindow(mContentView, this, skin);
        // 初始化上次区域
        window.initData(mSkinCheck);
        window.setAreaSelectPopupListener(new PersonalSelectPopupWindow.AreaSelectPopupListener() {

            @Override
            public void onCancel() {
                window.dismissPopup();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }

            @Override
            public void onConfirm(Bundle bundle) {
                // skinIndex is the 1-based position of the chosen label in mSkinData, "1" if it is
                // not found; e.g. picking the third label gives "3". skinId is the matching server
                // id, or "0" while mSkin is not loaded or no title matches.
                String skinIndex = "1";

                for (int j = 0; j < mSkinData.length; j++) {
                    if (mSkinData[j].equals(bundle.get("province"))) {
                        skinIndex = String.valueOf(j + 1);
                        break;
                    }
                }
                String skinId = "0";
                if (mSkin != null) {
                    for (int i = 0; i < mSkin.size(); i++) {
                        if (mSkin.get(i).title.equals(bundle.get("province"))) {
                            skinId = mSkin.get(i).id;
                            break;
                        }
                    }
                }
                //---------------------------------------
                mSkin_select.setText(mSkinData[Integer.valueOf(skinIndex) - 1] + "");
                mSkinCheck = skinIndex;
                // ----------------------------------------
                submitByone(4, skinId, 2, Uri.parse(""));
                window.dismissPopup();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        hideSoftInput();
        window.showPopup();
        // Alpha is set back to 1 right after the popup is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    public void hideSoftInput() {
        // Uses mContentView's window token, so it can only run after initView.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
    }

    /**
     * 初始化UI
     */
    public void initView() {
        // Must run after setContentView, and after mFrom is read, because mFrom decides the
        // visibility of the logout and address rows below.
        mContentView = (RelativeLayout) findViewById(R.id.rl_content);
        mProgressBar = (ProgressBar) findViewById(R.id.my_scale_progressBar);
        // 获取头像控件
        mAvatarView = (RoundCornerImageView) findViewById(R.id.iv_avatar);
        mAvatarView.setOnClickListener(this);
        // 注册头像控件上下文菜单
        registerForContextMenu(mAvatarView);
        mAddressLayout = (RelativeLayout) findViewById(R.id.rl_setting_address);
        mModifyPwdLayout = (RelativeLayout) findViewById(R.id.rl_setting_modify_pwd);

        mMember_layout = (RelativeLayout) findViewById(R.id.member_layout);

        mModifyPwdLayout.setOnClickListener(this);
        mMember_layout.setOnClickListener(this);

        // The password-reset row is shown only to a signed-in user whose stored bean has a phone
        // number.
        if (AccountUtil.getInstance().isLogin() && !TextUtils.isEmpty(AccountUtil.getInstance().getUserBean().cell)) {
            mModifyPwdLayout.setVisibility(View.VISIBLE);
        }
        mForgetLayout = (Button) findViewById(R.id.btn_logout);
        mForgetLayout.setOnClickListener(this);
        // The logout button starts disabled. The nickname TextWatcher below enables it whenever
        // the nickname is non-empty, for example once loadUserInfoAsync sets the name.
        mForgetLayout.setEnabled(false);
        mForgetLayout.setClickable(false);
        if (mFrom != null) {
            mForgetLayout.setVisibility(View.VISIBLE);
            mAddressLayout.setVisibility(View.VISIBLE);
        }
        mFemaleLayout = (RelativeLayout) findViewById(R.id.favor_choose_female_layout);
        mSkinLayout = (RelativeLayout) findViewById(R.id.favor_choose_layout);
        mBirthdayLayout = (RelativeLayout) findViewById(R.id.birthday_choose_layout);
        mPersonalize_layout = (RelativeLayout) findViewById(R.id.personalize_layout);
        // ---------------------------------------------
        mNickName = (EditText) findViewById(R.id.first_login_nickname);
        mMinTitle = (TextView) findViewById(R.id.my_member_min_title);
        mMaxTitle = (TextView) findViewById(R.id.my_member_max_title);
        mMy_scale = (TextView) findViewById(R.id.my_scale);
        mFeamalSelect = (TextView) findViewById(R.id.favor_choose_feamle_tx);
        mSkin_select = (TextView) findViewById(R.id.skin_setting_selected);
        mBirthdaySelect = (TextView) findViewById(R.id.birthday_selected);
        mFavor_select = (LinearLayout) findViewById(R.id.favor_setting_selected);
        mMember_select = (TextView) findViewById(R.id.my_member_selected);
        tvVerifyAgainst = (TextView) fv(R.id.tv_verify_against);

        mNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Search, done and go keys submit the nickname, hide the keyboard and consume the
                // event; any other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {

                    submitmNickName();
                    hideSoftInput();
                    mNickName.clearFocus();
                    return true;
                }
                return false;
            }
        });
        mNickName.addTextChangedListener(new TextWatcher() {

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

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        mFemaleLayout.setOnClickListener(this);
        mSkinLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mPersonalize_layout.setOnClickListener(this);
        initImageUri();
        // Created last; every UpdateInfo path shows this dialog, so it has to exist before any
        // save.
        mLoaddingDialog = new LoadingDialog(this, "加载中...");
    }

    /**
     * 异步拉取用户信息
     */
    public void loadUserInfoAsync() {
        new UserInfo(new Listener<SubmitReg.SubmitRegApiBean>() {
            @Override
            public void onResponse(SubmitReg.SubmitRegApiBean response) {
                // Only ret 0 updates anything; other codes are ignored, and network errors go to
                // onErrorResponse.
                if (response.ret == 0) {
                    UserBean user = response.data;
                    mUser = user;
                    // Copies the avatar, name and gender into the stored account bean first; the
                    // full server bean replaces it further down.
                    UserBean userBean = AccountUtil.getInstance().getUserBean();
                    userBean.user_avatar = response.data.user_avatar;
                    userBean.user_name = response.data.user_name;
                    userBean.gender = response.data.gender;
                    AccountUtil.getInstance().setUserBean(userBean);

                    mNickName.setText(user.user_name);
                    mMinTitle.setText(user.grade.min.title);
                    mMaxTitle.setText(user.grade.max.title);
                    mMy_scale.setText(user.grade.min.amount + "" + "/" + user.grade.max.amount + "");
                    // Amounts are scaled by 100 so fractional values keep precision. For example,
                    // min 12.5 and max 50 give a progress of 1250 out of 5000, or 25%. A negative
                    // amount leaves that part of the bar unchanged.
                    if (user.grade.max.amount >= 0)
                        mProgressBar.setMax((int) (user.grade.max.amount * 100));
                    if (user.grade.min.amount >= 0)
                        mProgressBar.setProgress((int) (user.grade.min.amount * 100));
                    mMember_select.setText(user.grade.title);
                    tvVerifyAgainst.setText(user.addr.auth_status_text);
                    // Status 0 hides the label, status 1 uses the clothing text colour, and any
                    // other status uses gray.
                    switch (user.addr.auth_status) {
                        case 0:
                            tvVerifyAgainst.setVisibility(View.GONE);
                            break;
                        case 1:
                            tvVerifyAgainst.setTextColor(getResources().getColor(R.color.text_color_clothing));
                            break;
                        default:
                            tvVerifyAgainst.setTextColor(getResources().getColor(R.color.text_color_gray));
                            break;
                    }
                    favor_keywords = user.favor_keywords;
                    mSkin = user.skin_types;
                    // Rebuilding mSkinData from the server titles keeps the popup rows, the
                    // confirm lookup and mSkinCheck on the same list. If several items are marked
                    // selected, the last one sets the label and the index.
                    mSkinData = new String[mSkin.size()];
                    if (mSkin.size() > 0) {
                        for (int j = 0; j < mSkin.size(); j++) {
                            mSkinData[j] = mSkin.get(j).title;
                            // ------------------------------------
                            mSkinArea.put("province_id", mSkin.get(j).id);
                            mSkinArea.put("province", mSkin.get(j).title);
                            if (mSkin.get(j).is_selected == 1) {
                                mSkin_select.setText(mSkin.get(j).title);
                                mSkinCheck = String.valueOf(j + 1);
                            }
                        }
                    }
                    // ---------------------------------

                    if (String.valueOf(mUser.birth_date).equals("-9999999999")) {
                        mBirthdaySelect.setText("");
                    } else {
                        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mUser.birth_date * 1000L));
                        mBirthdaySelect.setText(time);
                    }

                    // Old chips are removed only when the keyword list is non-empty.
                    if (user.favor_keywords.size() > 0) {
                        mFavor_select.removeAllViews();
                        int ii = 0;

                        for (int j = 0; j < user.favor_keywords.size(); j++) {
                            // ii is checked before it is incremented, so it passes at 0, 1, 2 and
                            // 3 and at most four selected keywords become chips.
                            if (user.favor_keywords.get(j).is_selected == 1 && ii <= 3) {
                                ii++;
                                final TextView proTv = new TextView(CompletePersonalInfoActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                params.rightMargin = 20;
                                proTv.setLayoutParams(params);
                                proTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_key_selected));
                                proTv.setText(user.favor_keywords.get(j).title);
                                proTv.setTextSize(14);
                                proTv.setTextColor(getResources().getColor(R.color.text_color_white));
                                proTv.setPadding(12, 0, 12, 3);
                                mFavor_select.addView(proTv);
                            }

                        }
                    }
                    // Stores the full server bean in place of the partly updated one.
                    AccountUtil.getInstance().setUserBean(user);
                    // -------------------------------
                    if (mFirstRefresh) {
                        updateUserInfo(user);
                        mFirstRefresh = false;
                    }
                    // Redraws the address row and its click target from the loaded address.
                    updateAddressLayout(user.addr);
                    // ------------------------------

                }
            }
        }, this).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ACTIVITY_CAPTURE) {
                // A camera photo still has to be cropped; the crop result comes back under
                // REQUEST_CODE_ACTIVITY_CUT.
                cropImageUri(mCurrentAlbumPicUri, REQUEST_CODE_ACTIVITY_CUT);
            } else if (requestCode == REQUEST_CODE_ACTIVITY_ALBUM) {
                if (mCurrentAlbumPicUri != null) {
                    mCurrentSubmitUri = mCurrentAlbumPicUri;
                    // The same file Uri is reused for every pick, so the view is cleared before
                    // the new image is set.
                    mAvatarView.setImageURI(null);
                    mAvatarView.setImageURI(mCurrentAlbumPicUri);
                    // submitCurrent sends mUser.gender, so the avatar is submitted only once user
                    // info has loaded; before that it is only kept in mCurrentSubmitUri for a
                    // later full save.
                    if (mUser != null)
                        submitCurrent();
                }
            } else if (requestCode == REQUEST_CODE_ACTIVITY_CUT) {
                if (mCurrentScalePicUri != null) {
                    mCurrentSubmitUri = mCurrentScalePicUri;
                    mAvatarView.setImageURI(null);
                    mAvatarView.setImageURI(mCurrentScalePicUri);
                    if (mUser != null)
                        submitCurrent();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The row order matches the gender table ids, with "1" first and "2" second.
        String[] sex = {"男生", "女生"};

        switch (v.getId()) {
            case R.id.iv_avatar:
                openContextMenu(v);
                break;
            case R.id.rl_setting_modify_pwd:
                // Requests a reset for the stored phone. On ret 0 it opens the SMS check screen
                // with country code "86" and the FORGET input type.
                String phone = AccountUtil.getInstance().getUserBean().cell;
                final String finalPhone = phone;
                new ResetPwd(new Listener<BaseBean>() {
                             @Override
                             public void onResponse(BaseBean response) {
                                 if (response.ret == 0) {
                                     CheckPhoneMmsActivity.startActivity(CompletePersonalInfoActivity.this, "86",
                                             finalPhone, PhoneInputActivity.PHONE_INPUT_TYPE.FORGET.ordinal());
                                 }
                             }
                         }, this, phone
                ).execute();

                break;

            case R.id.favor_choose_female_layout:

                // 性别选择
                Choose(v, sex);

                break;

            case R.id.favor_choose_layout:
                // 肤质选择
                ChooseSkin(v, mSkinData);
                break;
            case R.id.member_layout:
                // 会员等级
                if (mUser != null)
                    UserMemberActivity.startActivity(this, mUser.grade_rule, mUser.user_name, mUser.grade, mUser
                            .user_avatar);
                else
                    Toast.makeText(this, "网络不给力，请检查网络后再试", Toast.LENGTH_SHORT).show();
                break;

            case R.id.birthday_choose_layout:
                // 选择生日
                if (mUser != null) {
                    // Only allow_birthdate 1 opens the picker, and 0 shows the server's
                    // explanation. Any other value, or a null mUser, does nothing.
                    if (mUser.allow_birthdate == 1)
                        ChooseBirthday(v);
                    else if (mUser.allow_birthdate == 0) {
                        Toast.makeText(this, mUser.allow_birthdate_text, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.personalize_layout:

                SelectKeyActivity.startActivity(this, favor_keywords, "1");

                break;
            case R.id.btn_logout:
                // 注销登录
                new Logout(null, null).execute();
                AccountUtil.getInstance().logout();
                MainPageActivity.startActivity(this);
                this.finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getMenuInfo();
        switch (item.getItemId()) {
            // The ids match the items added in onCreateContextMenu.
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
        // The order matters: the gender table and mFrom must be set before initView and
        // updateUserInfo use them.
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        this.setContentView(R.layout.aty_first_login);
        hasExpendMenu(R.string.info_save, -1);
        // Rows are id, label and gender code.
        items.addItems("1", "男生", "M");
        items.addItems("2", "女生", "F");

        // 获取Intent数据
        mFrom = getIntent().getStringExtra("from");
        initView();
        if (AccountUtil.getInstance().isLogin()) {
            // Shows the cached account data at once; the server copy arrives through
            // loadUserInfoAsync after onResume.
            updateUserInfo(AccountUtil.getInstance().getUserBean());
        }
    }

    /**
     * Cleared after the first successful load, so updateUserInfo runs only once per screen
     * instance.
     */
    boolean mFirstRefresh = true;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Opened from the avatar click through openContextMenu.
        menu.add(Menu.NONE, CONTEXT_MENU_ITEM_ALBUM, Menu.NONE, "相册");
        menu.add(Menu.NONE, CONTEXT_MENU_ITEM_TAKE_PIC, Menu.NONE, "拍照");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onExpendMenuClick(TextView v) {

        // The blank check trims the nickname, but the 20-character limit counts the untrimmed
        // text, spaces included.
        if (mNickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(CompletePersonalInfoActivity.this, "闯荡江湖，怎能没有昵称", Toast.LENGTH_SHORT).show();
        } else if (mNickName.getText().toString().length() > 20) {
            Toast.makeText(CompletePersonalInfoActivity.this, "昵称不能超过20个字母或10个汉字呢", Toast.LENGTH_SHORT).show();
        } else {
            mLoaddingDialog.show();
            // Sends mCurrentSubmitUri, which is null unless an avatar was picked. On ret 0 with a
            // signed-in user, the stored bean takes the server's values and the main page opens;
            // this screen is not finished here.
            new UpdateInfo(new Listener<UpdateInfo.UpdateInfoApiBean>() {
                @Override
                public void onResponse(UpdateInfo.UpdateInfoApiBean response) {
                    mLoaddingDialog.dismiss();
                    if (response.ret == 0) {
                        if (AccountUtil.getInstance().isLogin()) {
                            UserBean userBean = AccountUtil.getInstance().getUserBean();
                            userBean.user_avatar = response.data.pic;
                            userBean.user_name = response.data.name;
                            userBean.gender = response.data.gender;
                            AccountUtil.getInstance().setUserBean(userBean);
                            Toast.makeText(CompletePersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            MainPageActivity.startActivity(CompletePersonalInfoActivity.this);
                        }
                    }
                }
            }, this, mCurrentSubmitUri, mNickName.getText().toString(), mIsFemale ? "F" : "M").execute();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reloads user info each time the menu is prepared.
        super.onPrepareOptionsMenu(menu);
        loadUserInfoAsync();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invalidating the menu makes the system call onPrepareOptionsMenu again, so every resume,
        // including returns from the address and keyword screens, refreshes the data.
        invalidateOptionsMenu();
    }

    public void submitUserInfo() {

        // Uses the same checks and request as onExpendMenuClick, but finishes this screen after a
        // successful save.
        if (mNickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(CompletePersonalInfoActivity.this, "闯荡江湖，怎能没有昵称", Toast.LENGTH_SHORT).show();
        } else if (mNickName.getText().toString().length() > 20) {
            Toast.makeText(CompletePersonalInfoActivity.this, "昵称不能超过20个字母或10个汉字呢", Toast.LENGTH_SHORT).show();
        } else {
            mLoaddingDialog.show();
            new UpdateInfo(new Listener<UpdateInfo.UpdateInfoApiBean>() {
                @Override
                public void onResponse(UpdateInfo.UpdateInfoApiBean response) {
                    mLoaddingDialog.dismiss();
                    if (response.ret == 0) {
                        if (AccountUtil.getInstance().isLogin()) {
                            UserBean userBean = AccountUtil.getInstance().getUserBean();
                            userBean.user_avatar = response.data.pic;
                            userBean.user_name = response.data.name;
                            userBean.gender = response.data.gender;
                            AccountUtil.getInstance().setUserBean(userBean);
                            Toast.makeText(CompletePersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            MainPageActivity.startActivity(CompletePersonalInfoActivity.this);
                            finish();
                        }
                    }
                }
            }, this, mCurrentSubmitUri, mNickName.getText().toString(), mIsFemale ? "F" : "M").execute();
        }
    }

    private void submitCurrent() {
        // Called after a new avatar is set. It uses the same nickname checks, sends the gender
        // from mUser, and its response only closes the dialog.
        if (mNickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(CompletePersonalInfoActivity.this, "闯荡江湖，怎能没有昵称", Toast.LENGTH_SHORT).show();
        } else if (mNickName.getText().toString().length() > 20) {
            Toast.makeText(CompletePersonalInfoActivity.this, "昵称不能超过20个字母或10个汉字呢", Toast.LENGTH_SHORT).show();
        } else {
            mLoaddingDialog.show();
            new UpdateInfo(new Listener<UpdateInfo.UpdateInfoApiBean>() {
                @Override
                public void onResponse(UpdateInfo.UpdateInfoApiBean response) {
                    mLoaddingDialog.dismiss();
                }
            }, this, mCurrentSubmitUri, mNickName.getText().toString(), mUser.gender).execute();
        }
    }

    // ----------------------------------------------------------------

    /**
     * 提交名称更改
     */
    public void submitmNickName() {
        // Uses the same nickname rules as a full save, but sends only the name as a type 1 change.
        if (mNickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(CompletePersonalInfoActivity.this, "闯荡江湖，怎能没有昵称", Toast.LENGTH_SHORT).show();

        } else if (mNickName.getText().toString().length() > 20) {
            Toast.makeText(CompletePersonalInfoActivity.this, "昵称不能超过20个字母或10个汉字呢", Toast.LENGTH_SHORT).show();
        } else {
            submitByone(1, mNickName.getText().toString(), 2, Uri.parse(""));
        }
    }

    // ----------------------------------------------

    /**
     * 返回来源
     */
    private String mFrom;
    /*** 会员等级区域*/
    private RelativeLayout mMember_layout;

    // ----------------------------------

    public void updateAddressLayout(final AddressBean bean) {
        // The views are looked up inside the address row each time the user data loads.
        TextView receiver = (TextView) mAddressLayout.findViewById(R.id.tv_receiver);
        TextView userNo = (TextView) mAddressLayout.findViewById(R.id.tv_user_no);
        TextView addressDesc = (TextView) mAddressLayout.findViewById(R.id.tv_address_desc);
        receiver.setText(bean.name);
        userNo.setText(bean.cell);
        // Without a street address the row shows an add prompt, while the name and phone are still
        // set from the bean.
        if (bean.address != null)
            addressDesc.setText(bean.province + " " + bean.city + " " + bean.district + " " + bean.address);
        else {
            addressDesc.setText("无收货地址, 点击添加");
        }
        // The listener is replaced on every load. Tapping the row opens the address list when an
        // address exists, or the detail screen to add one otherwise.
        mAddressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.address != null)
                    AddressListActivity.startActivity(CompletePersonalInfoActivity.this);
                else
                    AddressDetailActivity.startActivity(CompletePersonalInfoActivity.this);
            }
        });
    }


}
