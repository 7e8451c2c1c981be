/*
 * Keeps one loading dialog per instance: showSubmit closes any earlier dialog before showing a new
 * one with the given message.
 */
package com.lannera.yangcongtao.utils;

import android.app.Dialog;
import android.content.Context;

import com.lannera.yangcongtao.ui.widget.LoadingDialog;

public class DialogUtils {

    Dialog mDialog ;
    boolean isShowing = false;

    public void showSubmit(Context context, String msg) {
        dismiss();
        mDialog = new LoadingDialog(context,msg);
        mDialog.show();
        isShowing = true;
    }

    public void dismiss() {

        // isShowing is never cleared, so dismiss does nothing before the first showSubmit and
        // afterwards calls dismiss on the last dialog each time.
        if (isShowing) {
            mDialog.dismiss();
        }
    }
}
