/*
 * Base for bottom-sheet popups that slide their content in and out. A subclass inflates
 * mRootLayout and mMainLayout, then calls createPopupWindow. showPopup shows the window at the
 * bottom and plays push_button_in on mMainLayout. dismissPopup plays push_button_out and closes
 * the window only after that animation ends. A tap release on mRootLayout that no child consumes,
 * or any key event, leads to dismissPopup. Every public method except isShowing throws
 * IllegalArgumentException while mRootLayout is null.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.lannera.yangcongtao.R;

public abstract class PopupWindowBase {

	protected PopupWindow mPopup;
	LayoutInflater mInflater;

	protected Context mContext;
	protected View mRootView;
	protected View mRootLayout;
	protected View mMainLayout;

	public PopupWindowBase(View view, Context context) {
		this.mRootView = view;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Must run after the subclass has assigned mRootLayout. The window is focusable, and
	 * ADJUST_RESIZE lets inputs inside it stay above the keyboard.
	 */
	public void createPopupWindow() {
		if (null == mRootLayout) {
			throw new IllegalArgumentException("don't have custom xml");
		}
		mPopup = new PopupWindow(mRootLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOutsideTouchable(true);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Every touch reaching the root is consumed, and a release closes the popup after hiding
		// the keyboard. Subclasses keep taps on their content from reaching here by consuming them
		// on mMainLayout.
		mRootLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideSoftInput();
					dismissPopup();
				}
				return true;
			};
		});

		mRootLayout.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Posting defers the dismissal until the current key dispatch has finished. Both
				// key down and key up post a dismissal.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dismissPopup();
					}
				});
				return true;
			}
		});

	}

	public void dismissPopup() {
		if (null == mRootLayout) {
			throw new IllegalArgumentException("don't have custom xml");
		}
		// A popup that was never created or is already hidden is left alone, with no animation.
		if (mPopup != null && mPopup.isShowing()) {
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_button_out);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The window is closed on a later message loop pass, not inside the animation
					// callback itself.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mPopup.dismiss();
						}
					});
				}
			});
			// mMainLayout must be set by the subclass; the animation plays on it, not on the whole
			// root.
			mMainLayout.startAnimation(animation);
		}
	}

	public boolean isShowing() {
		// Valid only after createPopupWindow, because mPopup is null before that.
		return mPopup.isShowing();
	}

	/**
	 * Called on an outside-tap release just before dismissal, so subclasses with text fields can
	 * close the keyboard there.
	 */
	public abstract void hideSoftInput();

	public void showPopup() {
		if (mRootLayout == null) {
			throw new IllegalArgumentException("don't have custom xml");
		}
		if (mPopup != null) {
			mPopup.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_button_in);
			mMainLayout.startAnimation(animation);
		}

	}

}
