/*
 * Holds the javascript: URL loaded into the page after a yct link is intercepted.
 */
package com.lannera.yangcongtao.ui.base.wv;

/**
 *         协议定义
 */
public class H5Protocol {
    public static final String baseJsActionUrl = "javascript:yct_shared(5)";

}
