// Stand-in for RackMonthPicker's MonthType (not served by any registry here): only the members this app calls.
package com.kal.rackmonthpicker;

/** How the month buttons are labelled; TEXT shows short month names. */
public enum MonthType {
    TEXT
}
