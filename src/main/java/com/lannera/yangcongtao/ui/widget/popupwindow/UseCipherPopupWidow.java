/*
 * Builds a popup window from an inflated cipher layout holding a help button, a text field and a
 * use-or-cancel button, and forwards both button clicks to a caller-supplied OperateListener. The
 * constructor fixes the setup order: inflate the root, find the views, attach listeners, then
 * createPopupWindow. The text watcher keeps the latest text in a field, so the use-or-cancel click
 * passes whatever was last typed, or null if the text never changed.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannera.yangcongtao.R;
import com.braberen.yctlibrary.text.SimpleTextWatcher;

public class UseCipherPopupWidow extends PopupWindowBase implements
        android.view.View.OnClickListener {

    private ImageButton ibWhatIsCipher;
    private EditText etCipher;
    private Button btnCipherUseOrCancel;
    private OperateListener operateListener;
    String cipher;

    public UseCipherPopupWidow(Context context, View mainLayout,
            OperateListener operateListener) {
        super(mainLayout, context);
        // mRootLayout must be set before initView, because fv looks every view up inside it and
        // throws if it is still null.
        mRootLayout = mInflater.inflate(R.layout.view_add_cipher, null);
        this.operateListener = operateListener;
        initView();
        initEvent();
        createPopupWindow();
    }

    private void initEvent() {
        ibWhatIsCipher.setOnClickListener(this);
        etCipher.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so cipher always mirrors the field's current text,
                // including an empty string after clearing it.
                cipher = s.toString();
            }

        });
        btnCipherUseOrCancel.setOnClickListener(this);
    }

    private void initView() {
        mMainLayout = fv(R.id.use_cipher_rl);
        ibWhatIsCipher = fv(R.id.what_is_cipher_ib);
        etCipher = fv(R.id.cipher_et);
        btnCipherUseOrCancel = fv(R.id.use_or_cancel_cipher_btn);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V fv(int id) {
        if (mRootLayout != null) {
            return (V) mRootLayout.findViewById(id);
        } else {
            throw new NullPointerException(this.getClass().getSimpleName()
                    + "rootView is null");
        }
    }

    @Override
    public void hideSoftInput() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.what_is_cipher_ib:
            operateListener.openActivityWhatIsCipher();
            break;
        case R.id.use_or_cancel_cipher_btn:
            operateListener.useOrCancelCipher(cipher);
            break;
        }
    }

    /**
     * True shows the cipher_start label and false the cipher_cancel label; only the text changes,
     * while a click still sends useOrCancelCipher with the current cipher.
     */
    public void setUseOrCancel(boolean isUseOrCancel) {
        if (isUseOrCancel) {
            btnCipherUseOrCancel.setText(mRootLayout
                    .getContext()
                    .getResources()
                    .getString(R.string.cipher_start));
        } else {
            btnCipherUseOrCancel.setText(mRootLayout
                    .getContext()
                    .getResources()
                    .getString(R.string.cipher_cancel));
        }
    }

    public interface OperateListener {
        public void openActivityWhatIsCipher();

        public void useOrCancelCipher(String cipher);
    }
}
