/*
 * Draws the pie straight onto the Canvas. Slices start at 270 degrees and run clockwise, each
 * sized by its share of the sum of absolute entry values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart v2.2.x's PieChart (com.github.mikephil.charting is not served here): a plain
 * View that holds the PieData it is given and draws one slice per entry, sized by value, each labelled
 * outside the circle with its x label; values inside the slices when the data asks for them; the hole
 * when enabled.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSlicesUnderHole;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius of the translucent ring round the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        IPieDataSet set = data == null ? null : data.getDataSet();
        float total = 0;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }
        if (total <= 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", cx, cy, paint);
            return;
        }

        // leave room round the pie for the labels
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.65f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        List<String> xVals = data.getXVals();
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.abs(set.getEntryForIndex(i).getVal());
            float sweep = value / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);

            double middle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            if (i < xVals.size()) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(12 * density);
                // Unlike the library, which writes x labels inside the slices, this stub writes
                // each label just outside the circle. The label is left-aligned on the right half
                // and right-aligned on the left half.
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float labelRadius = radius + 8 * density;
                canvas.drawText(xVals.get(i), cx + cos * labelRadius, cy + sin * labelRadius, paint);
            }
            if (data.isDrawValuesEnabled()) {
                float shown = usePercentValues ? value / total * 100f : value;
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                // The " %" suffix is added here. The library's default value formatter adds none
                // and leaves that to PercentFormatter.
                canvas.drawText(format(shown) + (usePercentValues ? " %" : ""),
                        cx + cos * radius * 0.75f, cy + sin * radius * 0.75f, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(Color.argb(105, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
