/*
 * Shows a bottom popup holding one wheel filled with the given strings, and reports the chosen
 * entry to a listener as its text and its 1-based position. Wheel moves call onChanged, which
 * copies the wheel's current item into mCurrentProviceName and mCurrentProvinceId. The OK button
 * sends those two fields in a Bundle, while cancel only notifies the listener, so closing is left
 * to dismissPopup. Callers are expected to construct it, set the listener, call initData with a
 * 1-based index and then call showPopup.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lannera.yangcongtao.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;

public class PersonalSelectPopupWindow implements OnWheelChangedListener {

	/**
	 * Built once in the constructor; it is not focusable at creation, and focus is turned on just
	 * below.
	 */
	PopupWindow pop;
	private Context mContext;
	private View mRootView;
	AreaSelectPopupListener mListener = null;
	private String[] mProvinceDatas;
	private WheelView mProvince;
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_PROVINCE_ID = "province_id";
	int mCurrentProvinceId;
	String mCurrentProviceName;

	public PersonalSelectPopupWindow(View view, Context context,
			String[] areaString) {
		this.mContext = context;
		this.mRootView = view;
		this.mProvinceDatas = areaString;
		View customView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window_personal_select, null);
		pop = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that outside touches and the back key can close the
		// popup, alongside setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The popup never needs the soft keyboard, so an open keyboard does not push the wheel up.
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		Button confirm = (Button) customView.findViewById(R.id.pop_common_ok);
		Button cancel = (Button) customView
				.findViewById(R.id.pop_common_cancel);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});

		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the values left by initData or the last onChanged.
				if (mListener != null) {
					Bundle data = new Bundle();
					data.putString(KEY_PROVINCE, mCurrentProviceName);
					data.putInt(KEY_PROVINCE_ID, mCurrentProvinceId);
					mListener.onConfirm(data);
				}
			}
		});

		mProvince = (WheelView) customView
				.findViewById(R.id.id_province_select_area);

		mProvince.setDrawShadows(false);

		updateProvinces();
		mProvince.setViewAdapter(new kankan.wheel.widget.adapters.ArrayWheelAdapter<>(this.mContext, mProvinceDatas));
		mProvince.addChangingListener(this);
		// Five rows of the wheel are visible at a time.
		mProvince.setVisibleItems(5);

	}

	/**
	 * The stored id is 1-based and the wheel index is 0-based, so id 3 selects item 2.
	 */
	private void updateProvinces() {
		int currentItem = mCurrentProvinceId - 1;
		mProvince.setCurrentItem(currentItem);

	}

	private void updateSelect() {
		// This is the inverse of updateProvinces: item 0 gives the name mProvinceDatas[0] and the
		// id 1.
		int currentItem = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[currentItem];
		mCurrentProvinceId = currentItem + 1;

	}

	public void dismissPopup() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	public WheelView getmProvince() {
		return mProvince;
	}

	/**
	 * currentValue must parse as an integer, or Integer.valueOf throws NumberFormatException. For
	 * example, "2" moves the wheel to item 1, and updateSelect then reads the name back from the
	 * array.
	 */
	public void initData(String currentValue) {
		mCurrentProvinceId = Integer.valueOf(currentValue);
		mProvince.setCurrentItem(mCurrentProvinceId - 1);
		updateProvinces();
		// The name is read back here because setting the item may not fire onChanged, and OK would
		// otherwise send a stale or null name.
		updateSelect();

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the province wheel is handled; any other wheel that reports to this listener is
		// ignored.
		if (wheel == mProvince) {
			updateSelect();
		}
	}

	public void setAreaSelectPopupListener(AreaSelectPopupListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Only the field is replaced, so the wheel adapter built in the constructor is not rebuilt.
	 * Later updateSelect lookups use the new array.
	 */
	public void setmProvinceDatas(String[] mProvinceDatas) {
		this.mProvinceDatas = mProvinceDatas;
	}

	public void showPopup() {
		if (pop != null) {
			// Anchored to mRootView's window, at the bottom, with no offset.
			pop.showAtLocation(mRootView, android.view.Gravity.BOTTOM, 0, 0);
		}

	}

	public interface AreaSelectPopupListener {
		public void onCancel();
		public void onConfirm(Bundle data);
	}

}
