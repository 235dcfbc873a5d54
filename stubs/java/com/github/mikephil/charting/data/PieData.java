package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart v2.2.x, which is not served here: a pie's slice labels (xVals, one per slice)
 * and its data set, with how the values are written. Text size in dp.
 */
public class PieData {

    private final List<String> xVals;
    private final IPieDataSet dataSet;
    private float valueTextSize = 13f;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;

    public PieData(List<String> xVals, IPieDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public IPieDataSet getDataSet() {
        return dataSet;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
