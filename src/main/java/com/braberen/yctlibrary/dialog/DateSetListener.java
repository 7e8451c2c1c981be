/*
 * Receives the picked date from AlertFragment's date picker, with monthOfYear zero-based, and
 * takes no action on it.
 */
package com.braberen.yctlibrary.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener{

    DateSetListener(AlertFragment alertFragment) {
    }

    @Override public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}
