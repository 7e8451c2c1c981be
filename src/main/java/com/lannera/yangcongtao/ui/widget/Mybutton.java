/*
 * Wraps a SlipButton switch in a LinearLayout. reTurnButton must be called first: it inflates
 * R.layout.button into this layout, turns the switch on and registers a change listener. getCheck
 * and setCheck look the switch up again on each call, so they work only after that inflation.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lannera.yangcongtao.R;

public class Mybutton extends LinearLayout {

	private SlipButton slipButton = null;

	public Mybutton(Context context) {
		super(context);
	}

	public Mybutton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Mybutton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void findView() {

		slipButton = (SlipButton) findViewById(R.id.switchbutton);

		slipButton.setCheck(true);// 设置此开关按钮是开还是关
	}

	private void setListener() {

		// The listener body is empty, so toggling the switch does nothing here, and callers read
		// the state through getCheck.
		slipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				
			}
		});
	}
	public boolean getCheck()
	{
		slipButton = (SlipButton) findViewById(R.id.switchbutton);
		return slipButton.getCheck();
	}

	public void reTurnButton() {

		View.inflate(getContext(), R.layout.button, this);
		findView();
		setListener();
	}
	public void setCheck(boolean isOpen){
		slipButton = (SlipButton) findViewById(R.id.switchbutton);
		slipButton.setCheck(isOpen);
	}
	
}
