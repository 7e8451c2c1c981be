/*
 * Screen that shows the activity_h5_test layout under the base toolbar and looks up its WebView;
 * no page is loaded here.
 */
package com.lannera.yangcongtao.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.lannera.yangcongtao.R;

public class H5TestActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_h5_test;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mWebView = (WebView) findViewById(R.id.web_test);
	}
}
