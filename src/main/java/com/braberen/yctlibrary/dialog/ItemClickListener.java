/*
 * Row click listener for AlertFragment's list dialog; it keeps no fragment reference and acts on
 * no click.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class ItemClickListener implements android.content.DialogInterface.OnClickListener {

    ItemClickListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

    }
}
