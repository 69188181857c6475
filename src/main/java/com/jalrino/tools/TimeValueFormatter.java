/*
 * Formats chart axis values as plain numbers with at most two decimal places, and the axis
 * argument is ignored. For example, 3.456 becomes "3.46" and 4.0 becomes "4".
 */
package com.jalrino.tools;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class TimeValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    String[] unit = {"Sec", "Min", "Hrs", "Days", "Months"};


    public TimeValueFormatter() {
        // format values to at most 2 decimal digits
        mFormat = new DecimalFormat("##.##");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }
}
