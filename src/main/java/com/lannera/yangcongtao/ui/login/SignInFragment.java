/*
 * A page fragment that adds nothing to BasePageFragment.
 */
package com.lannera.yangcongtao.ui.login;

import com.braberen.yctlibrary.Base.BasePageFragment;

public class SignInFragment extends BasePageFragment {
}
