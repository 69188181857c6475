package com.jalrino.activity;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A spinner that tells its listener of a selection as Android does: once for a new adapter's
 * first selection and then only when the position changes. (Robolectric's own spinner calls the
 * listener on every setSelection, which loops a screen that selects from inside onItemSelected.)
 */
@Implements(AbsSpinner.class)
public class ShadowSelectingSpinner extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner spinner;
    private SpinnerAdapter toldAdapter;
    private int toldPosition = -1;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, spinner).setSelection(position);
        SpinnerAdapter adapter = spinner.getAdapter();
        if (spinner.getOnItemSelectedListener() == null || adapter == null
                || (adapter == toldAdapter && position == toldPosition)) {
            return;
        }
        toldAdapter = adapter;
        toldPosition = position;
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, adapter.getItemId(position));
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
