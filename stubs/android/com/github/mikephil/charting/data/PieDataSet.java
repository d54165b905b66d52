// Stand-in for MPAndroidChart's PieDataSet (not served): the slices' values and how they look.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Keeps none of its values or settings here, unlike MPAndroidChart's data set, which stores them
 * for drawing.
 */
public class PieDataSet {

    public PieDataSet(List<Entry> yVals, String label) {
    }

    public void setSliceSpace(float degrees) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setColors(List<Integer> colors) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
