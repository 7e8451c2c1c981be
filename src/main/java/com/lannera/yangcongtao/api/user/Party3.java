/*
 * Signs in through an outside account. The constructor captures the source, open id and token,
 * profile details and push id, and getParams sends all of them as query parameters of a GET with
 * method 3party on the user action. The reply, Party3ApiBean, wraps a TempUserBean, which adds the
 * binding fields is_bind and bind_id to the usual UserBean. The LOGIN interface holds the numeric
 * login-type codes and the string keys used with them.
 */
package com.lannera.yangcongtao.api.user;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

public class Party3 extends ApiBase {

	private String mRefreshToken;

	private String mSource;
	
	private String mOpenId;
	
	private String mOpenToken;
	
	private String mAvatar;
	
	private String mExpireIn;
	
	private String mNickname;
	
	private String mGender;
	
	private String mIsV;
	
	private String mVType;
	
	private String mDesc;
	
	private String mPushId;
	
	public Party3(Response.Listener<Party3ApiBean> listener, Response.ErrorListener errorListener,
			String source, String openId, String openToken, String avatar, String expireIn, String nickname, String gender,
			String isV, String vType, String desc, String pushId) {
		super(listener, errorListener);
		mSource = source;
		mOpenId = openId;
		mOpenToken = openToken;
		mAvatar = avatar;
		mExpireIn = expireIn;
		mNickname = nickname;
		mGender = gender;
		mIsV = isV;
		mVType = vType;
		mDesc = desc;
		mPushId = pushId;
	}

	@Override
	protected Class getBeanClass() {
		return Party3ApiBean.class;
	}

	@Override
	protected String getActionName() {
		return "user";
	}

	@Override
	protected int getMethod() {
		return 0; // GET
	}

	@Override
	protected Map<String, String> getParams() {
		// Every value, including the open token, goes into the query string, because getMethod
		// selects GET and this class supplies no POST body.
		Map<String, String> params = new ParamsHashMap()
				.with("method", "3party")
				.with("source", mSource)
				.with("open_id", mOpenId)
				.with("open_token", mOpenToken)
				.with("avatar_url", mAvatar)
				.with("expires_in", mExpireIn)
				.with("nick_name", mNickname)
				.with("gender", mGender)
				.with("is_v", mIsV)
				.with("v_type", mVType)
				.with("desc", mDesc)
				.with("push_id", mPushId);
		return params;
	}

	/**
	 * Login types are numbered 1 to 4; code that compares against them should use these constants
	 * rather than the bare digits.
	 */
	public interface LOGIN {
		int TOP_LOGIN = 1;
		int WEIBO_LOGIN = 2;
		int QQ_LOGIN = 3;
		int WEIXIN_LOGIN = 4;

		String EXTRA_LOGIN_FROM = "extra_login_from";
		String EXTRA_LOGIN_TYPE = "extra_login_type";

		String ACTOIN_LOGIN = "actoin_login";
		String ACTION_WEIBO_AUTH = "action_weibo_auth";
	}

	public class Party3ApiBean extends BaseBean {

		public TempUserBean data;

	}

	public class TempUserBean extends UserBean {
		public int is_bind;

		public String bind_id;

	}

}
