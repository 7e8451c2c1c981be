/*
 * Neutral-button listener of AlertFragment's progress dialog; it keeps no fragment reference and
 * its onClick does nothing.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class ProgressNeutralListener implements android.content.DialogInterface.OnClickListener {

    ProgressNeutralListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

    }
}
