package com.jalrino.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrino.app.R;

/**
 * TextView that loads a font from assets when the OobComponent font attribute is set.
 */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, attrs, defStyleAttr);
    }

    /** Sets the asset font named by the view's OobComponent attribute, if any. */
    static void applyFont(android.widget.TextView view, AttributeSet attrs, int defStyle) {
        // In the layout editor preview the default font is kept.
        if (view.isInEditMode()) {
            return;
        }
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OobComponent, defStyle, 0);
        // Index 0 is the first attribute of the OobComponent styleable, read as a file path under
        // assets. createFromAsset throws if that file is missing.
        if (a.hasValue(0)) {
            // A new Typeface is loaded from assets for every view, and nothing is cached here.
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), a.getString(0)));
        }
        // The array goes back to the pool here and must not be read after this.
        a.recycle();
    }
}
