/*
 * Button that can use a font from the app's assets, named by the first attribute of the
 * OobComponent styleable. Every constructor hands its arguments to init, which reads that
 * attribute and applies the typeface, throwing FileNotFoundException when no typeface comes back.
 */
package com.jalrino.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.jalrino.app.R;

import java.io.FileNotFoundException;

public class Button extends AppCompatButton {

    public Button(Context context) throws FileNotFoundException {
        super(context);
        init(context, null, 0);
    }

    public Button(Context context, AttributeSet attrs) throws FileNotFoundException {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) throws FileNotFoundException {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) throws FileNotFoundException {
        // The layout editor preview skips asset font loading.
        if (isInEditMode()) {
            return;
        }
        // defStyle lets a theme style supply the font path when the layout itself does not.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.OobComponent, defStyle, 0);
        if (a != null) {
            if (a.hasValue(0)) {
                // If specifically defined text custom font, use it
                String fontPath = a.getString(0);
                Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
                if (tf != null) {
                    setTypeface(tf);
                } else {
                    throw new FileNotFoundException("Font file not found in asset : " + fontPath);
                }
            }
            // Recycles the attribute array once the font path has been read from it.
            a.recycle();
        }
    }
}
