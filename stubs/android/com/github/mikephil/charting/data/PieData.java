// Stand-in for MPAndroidChart's PieData (not served): the x labels and the data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

/**
 * Keeps none of its arguments here, unlike MPAndroidChart, which holds the labels, the data set
 * and the value formatter.
 */
public class PieData {

    public PieData(List<String> xVals, PieDataSet dataSet) {
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }
}
