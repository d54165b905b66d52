// Stand-in for MPAndroidChart's Legend (not served): a chart's legend, drawing nothing.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Ignores its argument here, unlike MPAndroidChart, where a disabled legend is not drawn.
     */
    public void setEnabled(boolean enabled) {
    }
}
