// Stand-in for RackMonthPicker (not served by any registry here): only the members this app calls.
package com.kal.rackmonthpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/** Month-and-year picker dialog: a year row with previous / next and a 4x3 grid of months, starting at the current month. */
public class RackMonthPicker {
    private final Context context;
    private MonthType monthType = MonthType.TEXT;
    private Locale locale = Locale.getDefault();
    private DateMonthDialogListener positiveListener;
    private OnCancelMonthDialogListener negativeListener;
    private int year;
    private int month; // 0-11

    public RackMonthPicker(Context context) {
        this.context = context;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
    }

    public RackMonthPicker setMonthType(MonthType monthType) {
        // Stored but never read: buttons always show short month names, while the library's
        // MonthType can also number them.
        this.monthType = monthType;
        return this;
    }

    public RackMonthPicker setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public void show() {
        final String[] names = new DateFormatSymbols(locale).getShortMonths();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout yearRow = new LinearLayout(context);
        yearRow.setGravity(Gravity.CENTER);
        Button prev = new Button(context);
        prev.setText("<");
        final TextView yearText = new TextView(context);
        yearText.setTextSize(20);
        yearText.setPadding(40, 0, 40, 0);
        Button next = new Button(context);
        next.setText(">");
        yearRow.addView(prev);
        yearRow.addView(yearText);
        yearRow.addView(next);
        root.addView(yearRow);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        final Button[] monthButtons = new Button[12];
        for (int i = 0; i < 12; i++) {
            final int m = i;
            Button b = new Button(context);
            b.setText(names[i]); // MonthType.TEXT
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    month = m;
                    refresh(yearText, monthButtons);
                }
            });
            monthButtons[i] = b;
            grid.addView(b);
        }
        root.addView(grid);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year--;
                refresh(yearText, monthButtons);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year++;
                refresh(yearText, monthButtons);
            }
        });
        refresh(yearText, monthButtons);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (positiveListener == null) return;
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(year, month, 1);
                        int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                        positiveListener.onDateMonth(month + 1, 1, lastDay, year, names[month] + " " + year);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // Replace the default cancel handling so the caller's listener decides what to do with the dialog.
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onCancel(dialog);
                }
            });
        }
    }

    private void refresh(TextView yearText, Button[] monthButtons) {
        yearText.setText(String.valueOf(year));
        for (int i = 0; i < monthButtons.length; i++) {
            monthButtons[i].setTextColor(i == month ? Color.rgb(33, 150, 243) : Color.GRAY);
        }
    }
}
