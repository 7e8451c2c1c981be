/*
 * An empty subclass of BasePageFragment that inherits all its behaviour.
 */
package com.lannera.yangcongtao.ui.login;

import com.braberen.yctlibrary.Base.BasePageFragment;

public class SignUpFragment extends BasePageFragment{

}
