// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

/** One pie slice: its value and an optional label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    /** A slice without label; the extra object is accepted for API compatibility and not used by this stand-in. */
    public PieEntry(float value, Object data) {
        this(value, (String) null);
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
