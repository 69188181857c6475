// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description; this app only switches it off, and it has no text here, so nothing is drawn for it. */
public class Description extends ComponentBase {
}
