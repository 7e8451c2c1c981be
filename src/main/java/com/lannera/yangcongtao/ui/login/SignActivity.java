package com.lannera.yangcongtao.ui.login;

import helper.DensityHelper;

import android.os.Bundle;
import android.support.design.widget.aw;

import com.android.volley.VolleyError;
import com.braberen.yctlibrary.Base.BaseHttpActivity;

public class SignActivity extends BaseHttpActivity {

	SignInFragment signInFragment;
	SignUpFragment signUpFragment;
	SignOutFragment signOutFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Casts any response to aw and passes it to the typed overload; a response of another type
	 * throws ClassCastException.
	 */
	public void onSuccess(Object response) {
		onSuccess((aw) response);
	}

	public void onSuccess(aw response) {
		
	}

	@Override
	public void onError(int code, VolleyError error) {
		
	}

	@Override
	public void loadAsyncData(DensityHelper promise) {
		
	}
}
