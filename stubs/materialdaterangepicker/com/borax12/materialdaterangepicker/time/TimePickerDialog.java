// Stand-in for MaterialDateRangePicker's TimePickerDialog (not served by any registry here): only the members this app calls.
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** A dialog fragment (android.app) that picks a start and an end time and hands both to its listener on OK. */
public class TimePickerDialog extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private static final String KEY_HOUR = "hour", KEY_MINUTE = "minute", KEY_24 = "is24";
    private OnTimeSetListener callback;
    private String startTitle = "From", endTitle = "To";

    public TimePickerDialog() {
    }

    /** Both the start and the end wheels open at the given time. */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putInt(KEY_HOUR, hourOfDay);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_24, is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    /** Labels of the start and end rows ("From" and "To" unless set). */
    public void setTitles(String startTitle, String endTitle) {
        this.startTitle = startTitle;
        this.endTitle = endTitle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity(),
                args.getInt(KEY_HOUR), args.getInt(KEY_MINUTE), args.getBoolean(KEY_24), startTitle, endTitle);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onTimeSet(picker, picker.getStartHours(), picker.getStartMinutes(),
                                    picker.getEndHours(), picker.getEndMinutes());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
