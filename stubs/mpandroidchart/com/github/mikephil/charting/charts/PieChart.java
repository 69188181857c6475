// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

/** Slices clockwise from the top, sized by value, each with its value and label; the selected slice is pulled out. */
public class PieChart extends Chart<PieData> {
    private final DecimalFormat valueFormat = new DecimalFormat("#.#");
    private final RectF sliceBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PieDataSet set() {
        return getData().getDataSetByIndex(0);
    }

    private float radius() {
        return content.width() / 2f;
    }

    /** Sweep of slice i in degrees, including the animation progress. */
    private float sweep(int i, float sum) {
        return sum <= 0 ? 0 : Math.abs(set().getEntryForIndex(i).getValue()) / sum * 360f * phaseX * phaseY;
    }

    @Override
    void computeContentRect(RectF area) {
        float size = Math.min(area.width(), area.height()) - px(16);
        float cx = area.centerX(), cy = area.centerY();
        content.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    void drawData(Canvas canvas) {
        PieDataSet set = set();
        if (set == null) return;
        float sum = getData().getYValueSum();
        Highlight h = getHighlighted();
        float shift = px(8), r = radius() - shift;
        // The start angle is fixed at the top. The library's PieChart also starts at the top by
        // default, but it lets the user rotate the pie by dragging. This stub has no rotation, so
        // touch lookup and marker placement assume the same fixed start.
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        IValueFormatter formatter = getData().getValueFormatter();
        textPaint.setTextSize(px(getData().getValueTextSize()));
        textPaint.setTypeface(getData().getValueTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(set.getValueTextColor());
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sweep(i, sum);
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = 0, dy = 0;
            if (h != null && (int) h.getX() == i) {
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            sliceBox.set(content.centerX() - r + dx, content.centerY() - r + dy, content.centerX() + r + dx, content.centerY() + r + dy);
            paint.setColor(set.getColor(i));
            // Each slice is drawn as a full wedge to the centre. The library's PieChart draws a
            // centre hole by default, giving a ring, but this stub never draws one.
            canvas.drawArc(sliceBox, angle, sweep, true, paint);
            PieEntry e = set.getEntryForIndex(i);
            if (getData().isDrawValuesEnabled() && sweep > 0) {
                float tx = content.centerX() + dx + (float) Math.cos(mid) * r * 0.65f;
                float ty = content.centerY() + dy + (float) Math.sin(mid) * r * 0.65f;
                String text = formatter != null ? formatter.getFormattedValue(e.getValue(), e, 0) : valueFormat.format(e.getValue());
                canvas.drawText(text, tx, ty, textPaint);
                if (e.getLabel() != null) canvas.drawText(e.getLabel(), tx, ty + textPaint.getFontSpacing(), textPaint);
            }
            angle += sweep;
        }
    }

    @Override
    Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = set();
        float dx = x - content.centerX(), dy = y - content.centerY();
        if (set == null || Math.sqrt(dx * dx + dy * dy) > radius()) return null;
        float touchAngle = ((float) Math.toDegrees(Math.atan2(dy, dx)) - 270f + 720f) % 360f;
        float sum = getData().getYValueSum(), start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sweep(i, sum);
            if (touchAngle >= start && touchAngle < start + sweep) return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            start += sweep;
        }
        return null;
    }

    @Override
    Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = set();
        int i = (int) h.getX();
        return set != null && i >= 0 && i < set.getEntryCount() ? set.getEntryForIndex(i) : null;
    }

    @Override
    float[] getMarkerPosition(Highlight h) {
        float sum = getData().getYValueSum(), angle = 270f;
        for (int i = 0; i < (int) h.getX(); i++) angle += sweep(i, sum);
        double mid = Math.toRadians(angle + sweep((int) h.getX(), sum) / 2f);
        float r = radius() * 0.75f;
        return new float[]{content.centerX() + (float) Math.cos(mid) * r, content.centerY() + (float) Math.sin(mid) * r};
    }

    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = set();
        if (set == null) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) {
                labels.add(label);
                colors.add(set.getColor(i));
            }
        }
    }
}
