package com.jalrino.tools;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Labels the values of a chart's Y axis as whole numbers followed by the unit given, e.g. "1,500 Ltr".
 */
public class MyYAxisValueFormatter implements IAxisValueFormatter {
    /**
     * No fraction digits are kept, and rounding is half-even: 1499.6 shows as "1,500" and 2.5 as
     * "2". The separators follow the default locale.
     */
    private final DecimalFormat format = new DecimalFormat("###,###,###,##0");
    private final String unit;

    public MyYAxisValueFormatter(String unit) {
        this.unit = unit;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value) + " " + unit;
    }
}
