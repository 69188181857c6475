// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Vertical bars with a bottom x axis and a left (and optional right) y axis. With a scale minimum
 * above 1 on x only part of the x range is shown and the chart scrolls sideways by dragging.
 * This stand-in has no zoom gestures.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final DecimalFormat valueFormat = new DecimalFormat("#.#");
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    private float minScaleX = 1f;
    /** Offset of the visible window from the start of the x range, in x units. */
    private float scrollX;
    // Ranges of the last layout, in axis units.
    private float xMin, xMax, visMin, visMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return getData();
    }

    /** Gray full-height shadow behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** Value texts above the bars (true) or just inside their top (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /** Value texts are drawn only while fewer bars than this are visible. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** No pinch zoom in this stand-in; the setting is accepted and zooming stays off. */
    public void setPinchZoom(boolean enabled) {
    }

    /** No zoom gestures in this stand-in; the setting is accepted and zooming stays off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Shows 1/scaleX of the x range at a time (scrollable by dragging) when scaleX is above 1.
     * Vertical scaling is not done by this stand-in: the whole y range is always shown.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        this.minScaleX = Math.max(1f, scaleX);
        invalidate();
    }

    /** See {@link BarData#groupBars}. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getData() == null) return;
        getData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    private void computeRanges() {
        BarData data = getData();
        float half = data.getBarWidth() / 2f;
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - half : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() + half : xAxis.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1f;
        float visible = (xMax - xMin) / minScaleX;
        scrollX = Math.max(0f, Math.min(scrollX, xMax - xMin - visible));
        visMin = xMin + scrollX;
        visMax = visMin + visible;
        // Only the left axis settings shape the y range, and the right axis labels reuse that
        // range. Without a set minimum, the range starts at the lower of the data minimum and
        // zero, and spaceTop pads only the top. MPAndroidChart instead computes each y axis from
        // its own settings and its own data sets and pads below by spaceBottom, so its bars need
        // not start at zero.
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0f, data.getYMin()) : axisLeft.getAxisMinimum();
        if (Float.isNaN(axisLeft.getAxisMaximum())) {
            yMax = Math.max(data.getYMax(), yMin);
            yMax += (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        } else {
            yMax = axisLeft.getAxisMaximum();
        }
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    private float xPx(float x) {
        return content.left + (x - visMin) / (visMax - visMin) * content.width();
    }

    private float yPx(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private void axisPaint(AxisBase axis, Paint.Align align) {
        textPaint.setTextSize(px(axis.getTextSize()));
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
    }

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float yLabelValue(YAxis axis, int i) {
        // Labels are spread evenly from the lowest to the highest y value, with both ends
        // included. MPAndroidChart instead rounds the label step to a round number and places
        // labels on its multiples, unless the label count is forced.
        return yMin + i * (yMax - yMin) / (axis.getLabelCount() - 1);
    }

    private float yLabelWidth(YAxis axis) {
        if (!showsLabels(axis)) return 0f;
        axisPaint(axis, Paint.Align.LEFT);
        float w = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            w = Math.max(w, textPaint.measureText(axis.getValueFormatter().getFormattedValue(yLabelValue(axis, i), axis)));
        }
        return w + px(axis.getXOffset()) * 2;
    }

    @Override
    void computeContentRect(RectF area) {
        computeRanges();
        float bottom = 0f;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            axisPaint(xAxis, Paint.Align.CENTER);
            bottom = textPaint.getFontSpacing() + px(xAxis.getYOffset());
        }
        content.set(area.left + yLabelWidth(axisLeft), area.top + px(8), area.right - yLabelWidth(axisRight), area.bottom - bottom);
        if (content.width() < 1 || content.height() < 1) content.set(area);
    }

    @Override
    void drawData(Canvas canvas) {
        BarData data = getData();
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        float half = data.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(0f, yMax));
        Highlight h = getHighlighted();
        int visibleBars = 0;
        canvas.save();
        canvas.clipRect(content);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xPx(e.getX() - half), right = xPx(e.getX() + half);
                if (right < content.left || left > content.right) continue;
                visibleBars++;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float top = yPx(base + (e.getY() - base) * phaseY), zero = yPx(base);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), paint);
                if (h != null && h.getDataSetIndex() == s && h.getX() == e.getX()) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), paint);
                }
            }
        }
        canvas.restore();
        // This stub counts the bars that are on screen against the limit. MPAndroidChart instead
        // compares the total entry count of the data with the limit multiplied by the current x
        // scale.
        if (data.isDrawValuesEnabled() && visibleBars < maxVisibleValueCount) drawValues(canvas, data, half, base);
    }

    private void drawValues(Canvas canvas, BarData data, float half, float base) {
        textPaint.setTextSize(px(data.getValueTextSize()));
        textPaint.setTypeface(data.getValueTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        IValueFormatter formatter = data.getValueFormatter();
        float gap = px(4), textHeight = -textPaint.ascent();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = xPx(e.getX());
                if (x < content.left || x > content.right) continue;
                String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, s) : valueFormat.format(e.getY());
                float top = yPx(base + (e.getY() - base) * phaseY);
                boolean up = e.getY() >= base;
                float y = drawValueAboveBar == up ? top - gap : top + gap + textHeight;
                canvas.drawText(text, x, y, textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(px(1));
        float axisX = left ? content.left : content.right;
        canvas.drawLine(axisX, content.top, axisX, content.bottom, paint);
        axisPaint(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float shift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float v = yLabelValue(axis, i), y = yPx(v);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? content.left - px(axis.getXOffset()) : content.right + px(axis.getXOffset());
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), x, y + shift, textPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(px(1));
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        // The label step is the visible x width divided by the label count, rounded up only to a
        // multiple of the granularity. MPAndroidChart also rounds the step to a round number
        // before placing x labels.
        float interval = (visMax - visMin) / xAxis.getLabelCount();
        if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0) {
            float g = xAxis.getGranularity();
            interval = (float) Math.ceil(interval / g) * g;
        }
        if (interval <= 0) return;
        boolean center = xAxis.isCenterAxisLabelsEnabled();
        axisPaint(xAxis, Paint.Align.CENTER);
        float baseline = content.bottom + px(xAxis.getYOffset()) - textPaint.ascent();
        float eps = interval / 1000f;
        float v = (float) Math.ceil((visMin - eps) / interval) * interval;
        for (int n = 0; n < 1000 && v <= visMax + eps; n++, v += interval) {
            float labelAt = center ? v + interval / 2f : v;
            if (labelAt > visMax + eps) break;
            float x = xPx(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v, xAxis), xPx(labelAt), baseline, textPaint);
            }
        }
    }

    @Override
    Highlight getHighlightByTouchPoint(float x, float y) {
        BarData data = getData();
        if (!content.contains(x, y) || content.width() <= 0) return null;
        float value = visMin + (x - content.left) / content.width() * (visMax - visMin);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - value);
                if (distance < bestDistance && e.getX() >= visMin && e.getX() <= visMax) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    Entry getEntryForHighlight(Highlight h) {
        IBarDataSet set = getData().getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    @Override
    float[] getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        float y = e == null ? h.getY() : e.getY();
        return new float[]{xPx(h.getX()), yPx(y * phaseY)};
    }

    @Override
    void collectLegend(List<String> labels, List<Integer> colors) {
        BarData data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    @Override
    boolean onDrag(float dx) {
        if (minScaleX <= 1f || content.width() <= 0) return false;
        scrollX += dx / content.width() * (visMax - visMin);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }
}
