/*
 * Shows a modal progress dialog with a rotating image and an optional caption, using the
 * LoadingDialogStyle theme. The (Context, String) constructor stores the caption. onCreate
 * inflates the layout and binds the views, show starts the rotation, and dismiss stops it. Only
 * that constructor sets the caption and blocks outside touches; the other two constructors leave
 * both unset.
 */
package com.lannera.yangcongtao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannera.yangcongtao.R;

public class LoadingDialog extends Dialog {
    private Context mContext;

    private RotateImageView mLoadingView;
    private TextView mLoadingTextView;

    private String mLoadingText;

    public LoadingDialog(Context context, int nTheme) {
        super(context, nTheme);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LoadingDialog(Context context, String text) {
        super(context, R.style.LoadingDialogStyle);
        mContext = context;
        mLoadingText = text;
        // Touches outside the dialog don't close it, but back can still cancel it because the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mLoadingView = (RotateImageView) findViewById(R.id.progress_loading);
        mLoadingTextView = (TextView) findViewById(R.id.progress_loading_text);

        // 有提示文字时显示，否则隐藏
        if (mLoadingText != null) {
            mLoadingTextView.setText(mLoadingText);
            mLoadingTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the caption's space in the layout.
            mLoadingTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The view is null until onCreate has run, so a dismiss before the first show skips the
        // stop.
        if (mLoadingView != null && mLoadingView.isRotating()) {
            mLoadingView.stopRotate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, and that binds mLoadingView before it is
        // used here.
        mLoadingView.startRotate();
    }
}
