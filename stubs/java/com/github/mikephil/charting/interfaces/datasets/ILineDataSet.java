package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart v2.2.x, which is not served here: what a line chart reads from one of its lines.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getCircleColor(int index);

    /** Line width in dp. */
    float getLineWidth();

    /** Circle radius in dp. */
    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillAlpha();

    /** Value text size in dp. */
    float getValueTextSize();
}
