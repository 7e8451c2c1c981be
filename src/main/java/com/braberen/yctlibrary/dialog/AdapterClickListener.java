/*
 * Click listener for adapter-backed AlertFragment lists; it keeps no fragment reference and acts
 * on no click.
 */
package com.braberen.yctlibrary.dialog;

import android.content.DialogInterface;

final class AdapterClickListener implements android.content.DialogInterface.OnClickListener {

    AdapterClickListener(AlertFragment alertFragment) {
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

    }
}
