// Stand-in for MPAndroidChart's Entry (not served): a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {

    /**
     * Keeps neither the value nor the index here, unlike MPAndroidChart's Entry, which stores
     * both.
     */
    public Entry(float val, int xIndex) {
    }
}
