/*
 * Declares a fragment with no members beyond BasePageFragment's.
 */
package com.lannera.yangcongtao.ui.login;

import com.braberen.yctlibrary.Base.BasePageFragment;

public class SignOutFragment extends BasePageFragment {
}
