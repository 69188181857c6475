// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

/** One data point: an x position and a y value. */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /**
     * Package-private here, public in the library.
     */
    void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
