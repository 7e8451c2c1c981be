/*
 * Negative-button listener of the progress dialog; its onClick takes no action.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    CancelClickListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which) {};
}
