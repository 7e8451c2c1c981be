/*
 * Neutral-button listener that AlertFragment.initConfig attaches; it keeps no fragment reference
 * and its onClick does nothing.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class NeutralClickListener implements android.content.DialogInterface.OnClickListener{

    NeutralClickListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
    }
}
