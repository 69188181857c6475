package com.jalrino.tools;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the bars of a chart by index with the names given, and keeps the value of each bar for
 * the marker and the selection text.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {
    private String[] names = new String[0];
    private String[] values = new String[0];

    public void setData(String[] names) {
        // Names and values are matched by index. The arrays are stored as given, not copied.
        this.names = names;
    }

    public void setDataValue(String[] values) {
        this.values = values;
    }

    /** The value of the bar at the index, or "" where there is none. */
    public String getValueUsage(int index) {
        return index >= 0 && index < values.length ? values[index] : "";
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.7 gives names[2] and -0.5 gives names[0].
        int index = (int) value;
        return index >= 0 && index < names.length ? names[index] : "";
    }
}
