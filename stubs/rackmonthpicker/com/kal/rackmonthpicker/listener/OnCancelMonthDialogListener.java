// Stand-in for RackMonthPicker's OnCancelMonthDialogListener (not served by any registry here): only the members this app calls.
package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

public interface OnCancelMonthDialogListener {
    void onCancel(AlertDialog dialog);
}
