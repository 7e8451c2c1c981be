/*
 * Method-less marker; DialogFragmentBase requires host activities to implement it.
 */
package com.braberen.yctlibrary.dialog;

public interface InteractionCallback {
}

/*
 * 各类基础对话框与Activity之间的公共交互定义
 */
