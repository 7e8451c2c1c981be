/*
 * Builds a confirm dialog from R.layout.dialog_base_property with R.style.Dialog, fills the title,
 * the tip and both button labels, and wires the buttons to a DialogListener. A null or empty text
 * falls back to a built-in default. The dialog is returned without being shown, so the caller has
 * to call show().
 */
package com.lannera.yangcongtao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.yangcongtao.R;

/**
 * 对话框工厂
 */
public class DialogFactory {

    /** 对话框回调接口 */
    public interface DialogListener {

        /** 点击取消按钮，如果返回为 true，则不取消 */
        public boolean onCancel();

        /** 点击确定按钮 */
        public void onSubmit();
    }

    /**
     * Touching outside does not close the dialog. The OK button always dismisses after onSubmit.
     * The cancel button dismisses only when onCancel returns false, and with a null listener it
     * leaves the dialog open.
     */
    public static Dialog buildDialogBaseProperty(Context context, String title,
            String okText, String cancleText, String tip,
            final DialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_base_property, null);
        dialog.setContentView(contentView);

        TextView titleTV = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tipTV = (TextView) dialog.findViewById(R.id.tv_tip);
        Button okButton = (Button) dialog.findViewById(R.id.bt_ok);
        Button cancleButton = (Button) dialog.findViewById(R.id.bt_cancel);

        // 设置标题
        if (TextUtils.isEmpty(title)) {
            titleTV.setText("提示");
        } else {
            titleTV.setText(title);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one gets the default text.
        if (TextUtils.isEmpty(tip)) {
            tipTV.setText("确认删除?");
        } else {
            tipTV.setText(tip);
        }

        // 设置确定按钮文字
        if (TextUtils.isEmpty(okText)) {
            okButton.setText("确认");
        } else {
            okButton.setText(okText);
        }

        // 设置取消按钮文字
        if (TextUtils.isEmpty(cancleText)) {
            cancleButton.setText("取消");
        } else {
            cancleButton.setText(cancleText);
        }

        // 确定
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // onSubmit runs before the dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onSubmit();
                }
                dialog.dismiss();
            }
        });

        // 取消
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    if (!listener.onCancel()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Passes null as the cancel text, so the cancel button shows its default label.
     */
    public static Dialog buildDialogBaseProperty(Context context, String title,
            String okText, String tip, final DialogListener listener) {

        return buildDialogBaseProperty(context, title, okText, null, tip,
                listener);

    }

}
