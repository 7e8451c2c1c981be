/*
 * An activity built on BaseHttpActivity that holds fields for sign-in, sign-up and sign-out
 * fragments. Its create step only defers to the base class, and its three callbacks have empty
 * bodies.
 */
package com.lannera.yangcongtao.ui.login;

import com.braberen.yctlibrary.util.DensityHelper;

import android.os.Bundle;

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

	public void onSuccess(Object response) {
		
	}

	@Override
	public void onError(int code, VolleyError error) {
		
	}

	@Override
	public void loadAsyncData(DensityHelper promise) {
		
	}
}
