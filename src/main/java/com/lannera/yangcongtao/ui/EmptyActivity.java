/*
 * Shows the fragment_empty_page layout as a standalone activity, started through the static
 * helper; onCreate adds nothing beyond the base class.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannera.yangcongtao.R;

public class EmptyActivity extends BaseActivity {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, EmptyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_empty_page;
	}
}
