package com.jalrino.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * CheckBox whose state the code can set without calling its own change listener, so that showing
 * a stored state is not taken for a user's tap.
 */
public class EnhancedCheckBox extends AppCompatCheckBox {
    private OnCheckedChangeListener listener;

    public EnhancedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The listener is kept so setCheckedProgrammatically can put the same one back after
        // muting it.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedProgrammatically(boolean checked) {
        // The listener is detached only around setChecked. The field is untouched, so the listener
        // is restored right after.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
