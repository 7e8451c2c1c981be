/*
 * Receives the picked hour, 0 to 23, and minute from AlertFragment's time picker and takes no
 * action on them.
 */
package com.braberen.yctlibrary.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener{

    TimeSetListener(AlertFragment alertFragment) {
    }

    @Override public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }
}
