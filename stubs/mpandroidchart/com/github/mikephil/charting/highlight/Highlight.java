// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.highlight;

/** Identifies a selected value: its x position, y value and data set. For pie charts x is the slice index. */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public boolean equalTo(Highlight h) {
        // Compares y too; MPAndroidChart skips y but compares stack and data index.
        return h != null && h.x == x && h.y == y && h.dataSetIndex == dataSetIndex;
    }
}
