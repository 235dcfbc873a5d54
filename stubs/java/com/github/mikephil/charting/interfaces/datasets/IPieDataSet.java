package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart v2.2.x, which is not served here: what a pie chart reads from its data set.
 */
public interface IPieDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The colour of slice index; the colours repeat when there are fewer than slices. */
    int getColor(int index);
}
