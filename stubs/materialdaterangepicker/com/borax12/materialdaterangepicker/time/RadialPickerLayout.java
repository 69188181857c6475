// Stand-in for MaterialDateRangePicker's RadialPickerLayout (not served by any registry here): only what TimePickerDialog needs.
package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** The picker body of {@link TimePickerDialog}: a start row and an end row of hour / minute (/ AM-PM) wheels. */
public class RadialPickerLayout extends LinearLayout {
    private final boolean is24Hour;
    private final NumberPicker[] start;
    private final NumberPicker[] end;

    /**
     * Builds plain NumberPicker wheels in a vertical LinearLayout, with a start row above an end
     * row. The library's RadialPickerLayout instead draws a round clock face that the user touches
     * to pick hours and minutes.
     */
    RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode, String startTitle, String endTitle) {
        super(context);
        this.is24Hour = is24HourMode;
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, 0);
        start = addRow(startTitle, hourOfDay, minute);
        end = addRow(endTitle, hourOfDay, minute);
    }

    private NumberPicker[] addRow(String label, int hourOfDay, int minute) {
        TextView title = new TextView(getContext());
        title.setText(label);
        addView(title);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        NumberPicker hour = is24Hour ? wheel(0, 23, hourOfDay, null)
                : wheel(1, 12, hourOfDay % 12 == 0 ? 12 : hourOfDay % 12, null);
        NumberPicker min = wheel(0, 59, minute, null);
        min.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        row.addView(hour);
        row.addView(min);
        NumberPicker amPm = null;
        if (!is24Hour) {
            amPm = wheel(0, 1, hourOfDay >= 12 ? 1 : 0, new String[]{"AM", "PM"});
            row.addView(amPm);
        }
        addView(row);
        return new NumberPicker[]{hour, min, amPm};
    }

    private NumberPicker wheel(int min, int max, int value, String[] labels) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (labels != null) picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private int hourOf(NumberPicker[] row) {
        int h = row[0].getValue();
        if (is24Hour) return h;
        return h % 12 + (row[2].getValue() == 1 ? 12 : 0);
    }

    int getStartHours() {
        return hourOf(start);
    }

    int getStartMinutes() {
        return start[1].getValue();
    }

    int getEndHours() {
        return hourOf(end);
    }

    int getEndMinutes() {
        return end[1].getValue();
    }
}
