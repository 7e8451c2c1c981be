/*
 * AlertFragment subtype whose onCreateDialog still builds through the parent's onCreateDialog, so
 * content and buttons come from the same fragment arguments.
 */
package com.braberen.yctlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public class SimpleAlertFragment extends AlertFragment{

    private AlertDialog.Builder builder;
    private Activity activity;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(this.getActivity().getApplicationContext());
        return super.onCreateDialog(savedInstanceState);
    }
}
