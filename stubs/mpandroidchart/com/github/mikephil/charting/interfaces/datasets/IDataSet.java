// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Read access to a labelled, coloured series of entries. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** Colour of the entry at {@code index}; the colours repeat when there are fewer colours than entries. */
    int getColor(int index);

    int getValueTextColor();

    void setValueTextColor(int color);
}
