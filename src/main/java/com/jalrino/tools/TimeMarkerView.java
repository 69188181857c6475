/*
 * Draws a popup marker on an MPAndroidChart chart for the highlighted entry. The first line shows
 * the entry's x value through the axis formatter passed in, and the second line reads its y value
 * as hours. getOffset positions the popup centred horizontally above the touched point.
 */
package com.jalrino.tools;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalrino.app.R;

import java.text.DecimalFormat;

public class TimeMarkerView extends MarkerView {

    private TextView tvContent;
    private IAxisValueFormatter xAxisValueFormatter;
    String[] unit = {"Sec", "Min", "Hrs", "Days", "Months"};
    private DecimalFormat format;

    public TimeMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);

        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
        format = new DecimalFormat("##.##");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A null axis is passed, so the supplied formatter must not rely on it; TimeValueFormatter
        // ignores the axis. super.refreshContent runs after the text is set.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + "\nStart Time: " + getValue(e.getY()));
        super.refreshContent(e, highlight);
    }

    private String getValue(float y) {
        // Values below one hour are shown as minutes with no space before the unit; for example, y
        // = 0.5 becomes "30Min".
        if (y < 1) {
            return format.format(y * 60) + unit[1];
        } else {
            // The whole hours come from the text before the decimal point and the minutes from the
            // fraction. For example, y = 2.5 gives val "2.5", hrs 2 and min 0.5 * 60 = 30,
            // producing "2 Hrs 30  Min".
            String val = String.valueOf(y);
            if (val.contains(".")) {
                int index = val.indexOf(".");

                int hrs = Integer.parseInt(val.substring(0, index));
                float min = Float.parseFloat(val.substring(index)) * 60;
                return format.format(hrs) + " " + unit[2] + " " + format.format(min) + "  " + unit[1];
            } else {
                return format.format(val) + " " + unit[2];
            }
        }
    }

    @Override
    public MPPointF getOffset() {
        // A negative x of half the width centres the popup on the point, and a negative y of the
        // full height lifts it above the point; the width is halved with integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
