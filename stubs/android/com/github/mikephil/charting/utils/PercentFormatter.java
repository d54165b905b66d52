// Stand-in for MPAndroidChart's PercentFormatter (not served): marks values as percentages; nothing is drawn, so it formats nothing.
package com.github.mikephil.charting.utils;

/**
 * Has no formatting method here, unlike MPAndroidChart's, which writes each value with a percent
 * sign.
 */
public class PercentFormatter {
}
