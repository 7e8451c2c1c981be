package com.lannera.yangcongtao.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.user.UserLeftPanel;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.utils.LogUtil;

/**
 * Keeps the logged-in user (the UserBean of the login, register, password, bind and profile
 * replies) and the left panel data. Both are stored as Gson JSON in the "account" preferences, so
 * a login survives a restart. The Application calls init; before that the Application context is
 * used when there is one, else the data lives in memory only.
 */
public class AccountUtil {

    private static final String TAG = "AccountUtil";
    private static final String PREF_NAME = "account";
    private static final String KEY_USER = "user_bean";
    private static final String KEY_LEFT = "left_bean";

    private static AccountUtil instance;

    private final Gson mGson = new Gson();
    private SharedPreferences mPrefs;
    private UserBean mUserBean;
    private UserLeftPanel.UserLeft mLeftBean;

    private AccountUtil(Context context) {
        if (context != null) {
            mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            mUserBean = read(KEY_USER, UserBean.class);
            mLeftBean = read(KEY_LEFT, UserLeftPanel.UserLeft.class);
        }
    }

    /**
     * Loads the stored account of this context's app.
     */
    public static synchronized void init(Context context) {
        instance = new AccountUtil(context == null ? null : context.getApplicationContext());
    }

    public static synchronized AccountUtil getInstance() {
        if (instance == null) {
            instance = new AccountUtil(YangcongtaoApplication.mContext);
        }
        return instance;
    }

    public boolean isLogin() {
        return mUserBean != null && !TextUtils.isEmpty(mUserBean.uid);
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    /**
     * Stores the user. A reply that carries no uid or token (a profile reload) keeps the ones of
     * the current login. null logs out.
     */
    public void setUserBean(UserBean bean) {
        if (bean == null) {
            logout();
            return;
        }
        if (mUserBean != null && mUserBean != bean) {
            if (TextUtils.isEmpty(bean.token)) {
                bean.token = mUserBean.token;
            }
            if (TextUtils.isEmpty(bean.uid)) {
                bean.uid = mUserBean.uid;
            }
        }
        mUserBean = bean;
        write(KEY_USER, bean);
    }

    /**
     * "" when nobody is logged in.
     */
    public String getUserId() {
        return mUserBean != null && mUserBean.uid != null ? mUserBean.uid : "";
    }

    public String getUserName() {
        return mUserBean != null ? mUserBean.user_name : null;
    }

    public String getAvatar() {
        return mUserBean != null ? mUserBean.user_avatar : null;
    }

    /**
     * The member grade picture of the left panel (user_grade.pic), null when unknown.
     */
    public String getUserGradlePic() {
        if (mLeftBean != null && mLeftBean.user_grade != null) {
            return mLeftBean.user_grade.pic;
        }
        return null;
    }

    public void setLeftBean(UserLeftPanel.UserLeft leftBean) {
        mLeftBean = leftBean;
        write(KEY_LEFT, leftBean);
    }

    public void logout() {
        mUserBean = null;
        mLeftBean = null;
        if (mPrefs != null) {
            mPrefs.edit().remove(KEY_USER).remove(KEY_LEFT).commit();
        }
    }

    private <T> T read(String key, Class<T> clazz) {
        String json = mPrefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "read " + key, e);
            return null;
        }
    }

    private void write(String key, Object bean) {
        if (mPrefs == null) {
            return;
        }
        if (bean == null) {
            mPrefs.edit().remove(key).commit();
        } else {
            mPrefs.edit().putString(key, mGson.toJson(bean)).commit();
        }
    }
}
