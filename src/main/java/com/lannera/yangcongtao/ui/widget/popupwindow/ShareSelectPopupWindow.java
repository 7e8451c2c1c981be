/*
 * Share-target picker built on PopupWindowBase. The constructor inflates the layout, routes the
 * four share rows and the cancel row to onClick, then creates the window. A share row passes a
 * ShareType constant to the listener and leaves the popup open, so closing it is up to the caller.
 * Cancel closes it with the slide-out animation.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannera.yangcongtao.R;

public class ShareSelectPopupWindow extends PopupWindowBase implements
		OnClickListener {

	private ShareListener mListener;

	private LinearLayout mWxBtn;
	private LinearLayout mPyqBtn;
	private LinearLayout mWeiboBtn;
	private LinearLayout mQzoneBtn;
	private RelativeLayout mCancelBtn;

	public ShareSelectPopupWindow(View view, Context context,
			ShareListener listener) {
		super(view, context);
		this.mListener = listener;
		mRootLayout = mInflater.inflate(R.layout.pop_window_share_selector,
				null);
		mMainLayout = (RelativeLayout) mRootLayout
				.findViewById(R.id.rl_main_layout);
		// Consuming touches on the content stops them from reaching the base root touch handler,
		// which would otherwise dismiss on any tap inside.
		mMainLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mWxBtn = (LinearLayout) mRootLayout.findViewById(R.id.ll_share_wx);
		mWxBtn.setOnClickListener(this);
		mPyqBtn = (LinearLayout) mRootLayout.findViewById(R.id.ll_share_pyq);
		mPyqBtn.setOnClickListener(this);
		mWeiboBtn = (LinearLayout) mRootLayout
				.findViewById(R.id.ll_share_weibo);
		mWeiboBtn.setOnClickListener(this);
		mQzoneBtn = (LinearLayout) mRootLayout
				.findViewById(R.id.ll_share_qzone);
		mQzoneBtn.setOnClickListener(this);
		mCancelBtn = (RelativeLayout) mRootLayout
				.findViewById(R.id.rl_friend_circle_cancel);
		mCancelBtn.setOnClickListener(this);

		// Must come last, since createPopupWindow requires mRootLayout and the base dismiss logic
		// uses mMainLayout.
		createPopupWindow();
	}

	@Override
	public void hideSoftInput() {

	}

	@Override
	public void onClick(View v) {
		// A null listener makes the share rows do nothing, while cancel still works.
		switch (v.getId()) {
		case R.id.ll_share_wx:
			if (mListener != null) {
				mListener.onSelect(ShareType.WEIXIN);
			}
			break;
		case R.id.ll_share_pyq:
			if (mListener != null) {
				mListener.onSelect(ShareType.WEIXIN_PYQ);
			}
			break;
		case R.id.ll_share_weibo:
			if (mListener != null) {
				mListener.onSelect(ShareType.WEIBO);
			}
			break;
		case R.id.ll_share_qzone:
			if (mListener != null) {
				mListener.onSelect(ShareType.QZONE);
			}
			break;
		case R.id.rl_friend_circle_cancel:
			dismissPopup();
			break;
		}
	}

	public interface ShareListener {
		public void onSelect(int type);
	}

	/**
	 * Values 0 to 3 passed to ShareListener.onSelect.
	 */
	public interface ShareType {
		public static final int WEIXIN = 0;
		public static final int WEIXIN_PYQ = 1;
		public static final int WEIBO = 2;
		public static final int QZONE = 3;
	}
}
