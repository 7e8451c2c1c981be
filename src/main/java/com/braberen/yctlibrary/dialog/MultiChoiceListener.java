/*
 * Receives check toggles from AlertFragment's multi-choice dialog, with row index and new state,
 * and acts on neither.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    MultiChoiceListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }
}
