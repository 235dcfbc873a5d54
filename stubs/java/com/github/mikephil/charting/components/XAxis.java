package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v2.2.x, which is not served here: where a chart writes its x labels.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
