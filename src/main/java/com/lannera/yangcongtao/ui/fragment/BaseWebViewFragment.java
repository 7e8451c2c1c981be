/*
 * Declares a WebViewFragment subclass that adds no members or behavior.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.webkit.WebViewFragment;

public class BaseWebViewFragment extends WebViewFragment {
}
