/*
 * Positive-button listener of AlertFragment's progress dialog; it keeps no fragment reference and
 * its onClick does nothing.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class ProgressOkListener implements android.content.DialogInterface.OnClickListener {

    ProgressOkListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

    }
}
