/*
 * MPAndroidChart calls refreshContent each time a bar is highlighted, then draws the marker
 * shifted by getOffset from the touched point.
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

/**
 * The marker drawn over a selected bar: its X label (through the chart's X formatter) and its
 * value, e.g. "A101: 1250", centred above the bar.
 */
public class XYMarkerView extends MarkerView {
    private final TextView tvContent;
    private final IAxisValueFormatter xAxisValueFormatter;
    private final DecimalFormat format = new DecimalFormat("###,###,###,##0");

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis is passed as null, so the X formatter must not use it; the value is rounded
        // with grouping, e.g. 1250.6 shows as "1,251".
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + ": " + format.format(e.getY()));
        // Called after setText because the base class measures and lays the view out with the new
        // text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 120 by 40 marker is drawn from 60 left and 40 above the point, so its bottom centre
        // sits on the bar.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
