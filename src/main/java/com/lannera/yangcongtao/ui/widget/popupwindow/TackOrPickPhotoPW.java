/*
 * Photo-source popup with three buttons, built as a PopupWindow subclass. Take and pick forward to
 * the matching ResultActivity callback and leave the popup open, while cancel dismisses it. The
 * constructor only inflates and wires the buttons. create must be called before showing to apply
 * the width, height, focus and background, and the caller shows the window itself.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lannera.yangcongtao.R;

public class TackOrPickPhotoPW extends PopupWindow implements OnClickListener {

	private View rootView;
	private Button btnCancel;
	private Button btnTackPicture;
	private Button btnPickPhoto;

	private ResultActivity mActivity;

	public TackOrPickPhotoPW(Context context, ResultActivity mActivity) {
		super(context);
		this.mActivity = mActivity;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.ppw_photo_upload, null);
		setContentView(rootView);
		initView();
	}

	private void initView() {
		btnPickPhoto = (Button) rootView.findViewById(R.id.btn_pick_photo);
		btnTackPicture = (Button) rootView.findViewById(R.id.btn_tack);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btnTackPicture.setOnClickListener(this);
		btnPickPhoto.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Applies full width, content height, focus and outside-touch dismissal; the background set
	 * here also helps outside touches take effect.
	 */
	public void create() {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// An ARGB color with alpha 0x0b, a nearly transparent white.
		setBackgroundDrawable(new ColorDrawable(0x0bffffff));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tack:
			// mActivity must be non-null here; the popup stays showing after either start call.
			mActivity.startTackActivity();
			break;

		case R.id.btn_pick_photo:
			mActivity.startPickActivity();
			break;

		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}

	}

	public interface ResultActivity {
		public void startTackActivity();

		public void startPickActivity();
	}

}
