/*
 * Shows a static screen built from the activity_declare layout. onCreate adds nothing beyond the
 * base class setup.
 */
package com.lannera.yangcongtao.ui.toplist;

import android.os.Bundle;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.BaseActivity;

public class DeclareActivity extends BaseActivity {

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_declare;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
