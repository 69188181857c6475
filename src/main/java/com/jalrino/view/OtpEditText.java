/*
 * Extends the app's font-loading EditText; the constructor limits what can be typed, and each draw
 * adds the six underlines below the text.
 */
package com.jalrino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Entry field for the six-digit one-time code: digits only, at most six, each drawn over its own
 * underline.
 */
public class OtpEditText extends EditText {
    private static final int DIGITS = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
        // Spacing of one em spreads the typed digits apart across the field.
        setLetterSpacing(1f);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Taken on every draw so the lines follow the text colour, e.g. in a disabled state.
        linePaint.setColor(getCurrentTextColor());
        // Width 600 with 30 px padding on each side gives slots of 90 px; each line spans 15 % to
        // 85 % of its slot, 13.5 to 76.5 px.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DIGITS;
        float y = getHeight() - getPaddingBottom();
        for (int i = 0; i < DIGITS; i++) {
            float x = getPaddingLeft() + i * slot;
            canvas.drawLine(x + slot * 0.15f, y, x + slot * 0.85f, y, linePaint);
        }
    }
}
