// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: keeps the data, legend, marker and selection listener, draws the legend and
 * the marker, and turns taps into highlights. A tap on a value selects it; a tap on the selected
 * value or on empty space clears the selection (reported as onNothingSelected).
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private final GestureDetector gestures;
    /** Animation progress (0-1) along x and y. */
    float phaseX = 1f, phaseY = 1f;
    final float density;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is drawn in, set before {@link #drawData}. */
    final RectF content = new RectF();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                highlightValue(h == null || h.equalTo(highlighted) ? null : h, true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onDrag(distanceX);
            }
        });
    }

    /** Highlight for a touch at (x, y) in view pixels, or null when no value is there. */
    abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight points at, or null when the data no longer has it. */
    abstract Entry getEntryForHighlight(Highlight h);

    /** Pixel position the marker is drawn at for a highlight. */
    abstract float[] getMarkerPosition(Highlight h);

    /** Shrinks {@code area} (what is left after the legend) to the data area and stores it in {@link #content}. */
    abstract void computeContentRect(RectF area);

    abstract void drawData(Canvas canvas);

    abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Horizontal drag by dx pixels; true when the chart scrolled. */
    boolean onDrag(float dx) {
        return false;
    }

    public void setData(T data) {
        this.data = data;
        this.highlighted = null;
        if (data != null) data.notifyDataChanged();
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Removes the data: the chart shows its no-data text. */
    public void clear() {
        setData(null);
    }

    /** Call after the data's entries changed (following data.notifyDataChanged()). */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Selects the value of {@code h} (null clears the selection) and optionally tells the listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || data == null ? null : getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    Highlight getHighlighted() {
        return highlighted;
    }

    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int durationMillis) {
        if (x) phaseX = 0f;
        else phaseY = 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || !isEnabled()) return super.onTouchEvent(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Pixel size of a text size given in dp. */
    float px(float dp) {
        return dp * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTypeface(null);
            textPaint.setTextSize(px(12));
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF full = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        RectF area = new RectF(full);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (legend.isEnabled()) collectLegend(labels, colors);
        boolean showLegend = !labels.isEmpty();
        float[] legendSize = showLegend ? measureLegend(labels) : null;
        if (showLegend && !legend.isDrawInsideEnabled()) reserveLegend(area, legendSize);
        // The description is kept but never drawn in this stub, while MPAndroidChart draws its
        // text in a corner while it is enabled.
        computeContentRect(area);
        drawData(canvas);
        if (showLegend) drawLegend(canvas, legend.isDrawInsideEnabled() ? content : full, labels, colors, legendSize);
        if (highlighted != null && marker != null) {
            Entry e = getEntryForHighlight(highlighted);
            if (e != null) {
                marker.refreshContent(e, highlighted);
                float[] pos = getMarkerPosition(highlighted);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    private void legendPaint() {
        textPaint.setTextSize(px(legend.getTextSize()));
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** {width, height, line height} of the legend in pixels. */
    private float[] measureLegend(List<String> labels) {
        legendPaint();
        float form = px(8), gap = px(4), xSpace = px(6), ySpace = px(legend.getYEntrySpace());
        float line = Math.max(form, textPaint.getFontSpacing());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float width = 0;
        for (String label : labels) {
            float item = form + gap + textPaint.measureText(label);
            width = vertical ? Math.max(width, item) : width + item + xSpace;
        }
        if (!vertical) width -= xSpace;
        float height = vertical ? labels.size() * line + (labels.size() - 1) * ySpace : line;
        return new float[]{width, height, line};
    }

    private void reserveLegend(RectF area, float[] size) {
        if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float w = size[0] + px(legend.getXOffset()) * 2;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) area.left += w;
            else area.right -= w;
        } else {
            float h = size[1] + px(legend.getYOffset()) * 2;
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) area.top += h;
            else area.bottom -= h;
        }
    }

    private void drawLegend(Canvas canvas, RectF box, List<String> labels, List<Integer> colors, float[] size) {
        legendPaint();
        float form = px(8), gap = px(4), xSpace = px(6), ySpace = px(legend.getYEntrySpace()), line = size[2];
        // Any alignment other than LEFT is drawn at the right edge here, so CENTER is not centred
        // as in MPAndroidChart.
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT
                ? box.left + px(legend.getXOffset()) : box.right - px(legend.getXOffset()) - size[0];
        // Any alignment other than TOP is drawn at the bottom here, so CENTER is not centred as in
        // MPAndroidChart.
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? box.top + px(legend.getYOffset()) : box.bottom - px(legend.getYOffset()) - size[1];
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float baselineShift = (line - textPaint.ascent() - textPaint.descent()) / 2f;
        for (int i = 0; i < labels.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            float formTop = y + (line - form) / 2f;
            canvas.drawRect(x, formTop, x + form, formTop + form, paint);
            canvas.drawText(labels.get(i), x + form + gap, y + baselineShift, textPaint);
            if (vertical) y += line + ySpace;
            else x += form + gap + textPaint.measureText(labels.get(i)) + xSpace;
        }
    }
}
