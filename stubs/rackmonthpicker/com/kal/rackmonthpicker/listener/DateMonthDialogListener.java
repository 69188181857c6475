// Stand-in for RackMonthPicker's DateMonthDialogListener (not served by any registry here): only the members this app calls.
package com.kal.rackmonthpicker.listener;

public interface DateMonthDialogListener {
    /** month is 1-12, startDate is 1, endDate is the month's last day, monthLabel reads e.g. "Jan 2020". */
    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
