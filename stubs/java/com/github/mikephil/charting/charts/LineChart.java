/*
 * Draws each data set as a polyline whose y scale always runs from 0 to the largest value. It
 * draws no y axis, grid lines, highlights or animation, and it takes no touches. The library's
 * LineChart, by contrast, draws left and right y axes with grid lines, sizes them from the data
 * including negative values, and supports drag and zoom gestures.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart v2.2.x's LineChart (com.github.mikephil.charting is not served here): a plain
 * View that holds the LineData it is given and draws each data set as a polyline over the x labels
 * (entry xIndex = label position, y from 0 to the largest value), with its circles, values and optional
 * fill, the x labels on the axis' side, and the data sets' labels as a legend when it is enabled.
 */
public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textHeight = 14 * density;
        paint.setTextSize(12 * density);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        List<String> xVals = data.getXVals();
        List<ILineDataSet> sets = data.getDataSets();
        int count = xVals.size();
        float max = 0;
        for (ILineDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        if (max <= 0) {
            max = 1;
        }

        XAxis.XAxisPosition position = xAxis.getPosition();
        boolean labelsBelow = position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTTOM_INSIDE;
        float pad = 24 * density;
        float left = pad;
        float right = getWidth() - pad;
        float top = pad + (labelsBelow ? 0 : textHeight);
        float bottom = getHeight() - pad - (labelsBelow ? textHeight : 0) - (legend.isEnabled() ? textHeight : 0);

        // axis and x labels
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i++) {
            canvas.drawText(xVals.get(i), x(i, count, left, right), labelsBelow ? bottom + textHeight : top - 6 * density, paint);
        }

        for (ILineDataSet set : sets) {
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = x(e.getXIndex(), count, left, right);
                float py = bottom - e.getVal() / max * (bottom - top);
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(line);
                fill.lineTo(x(set.getEntryForIndex(set.getEntryCount() - 1).getXIndex(), count, left, right), bottom);
                fill.lineTo(x(set.getEntryForIndex(0).getXIndex(), count, left, right), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.getValueTextSize() * density);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = x(e.getXIndex(), count, left, right);
                float py = bottom - e.getVal() / max * (bottom - top);
                float r = set.getCircleRadius() * density;
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px, py, r, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, r / 2f, paint);
                }
                paint.setColor(Color.BLACK);
                canvas.drawText(format(e.getVal()), px, py - r - 2 * density, paint);
            }
        }

        if (legend.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.LEFT);
            float lx = left;
            float ly = getHeight() - pad / 2f;
            for (ILineDataSet set : sets) {
                String label = set.getLabel();
                if (label == null || label.isEmpty()) {
                    continue;
                }
                paint.setColor(set.getColor());
                canvas.drawRect(lx, ly - 10 * density, lx + 10 * density, ly, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(label, lx + 14 * density, ly, paint);
                lx += 24 * density + paint.measureText(label);
            }
        }
    }

    private static float x(int index, int count, float left, float right) {
        return count <= 1 ? (left + right) / 2f : left + index * (right - left) / (count - 1);
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
