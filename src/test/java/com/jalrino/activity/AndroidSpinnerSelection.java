package com.jalrino.activity;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Robolectric's own AbsSpinner shadow calls the selection listener at once on every setSelection,
 * also when the position does not change, so a listener that selects its own position recurses
 * without end. Android runs the listener after the next layout and only for a changed position;
 * with this empty shadow in place Android's AbsSpinner code runs as it is.
 */
@Implements(AbsSpinner.class)
public class AndroidSpinnerSelection extends ShadowAdapterView<android.widget.SpinnerAdapter> {
}
