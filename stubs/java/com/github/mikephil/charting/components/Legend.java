package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v2.2.x, which is not served here: whether a chart shows its legend.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
