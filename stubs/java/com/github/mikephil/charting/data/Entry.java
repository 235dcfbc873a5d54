package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart v2.2.x (com.github.mikephil.charting), which is not served here:
 * one value of a chart at position xIndex of the chart's x labels.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val (sum): " + val;
    }
}
