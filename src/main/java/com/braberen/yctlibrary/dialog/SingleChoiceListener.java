/*
 * Gets the index of the row picked in AlertFragment's single-choice dialog and takes no action on
 * it.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class SingleChoiceListener implements android.content.DialogInterface.OnClickListener {

    SingleChoiceListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which){

    }
}
