package com.jalrino.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that loads a font from assets when the OobComponent font attribute is set.
 */
public class EditText extends AppCompatEditText {

    /**
     * A view built from code has no attributes, so no asset font is applied.
     */
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font can only come from XML attributes, so only inflated views get one.
        TextView.applyFont(this, attrs, 0);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView.applyFont(this, attrs, defStyleAttr);
    }
}
