/*
 * Slice i gets colours[i % count]. A null or empty array passed to setColors leaves the colours
 * unchanged.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart v2.2.x, which is not served here: the slices of a pie and their colours.
 */
public class PieDataSet implements IPieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
