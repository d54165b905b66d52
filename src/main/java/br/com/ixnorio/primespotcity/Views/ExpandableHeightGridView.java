/*
 * setExpanded stores a flag and asks for a new layout. While the flag is on, onMeasure passes an
 * AT_MOST height with the largest size a spec can hold, so the grid grows to fit every row instead
 * of scrolling inside a ScrollView; while it is off, measuring is unchanged.
 */
package br.com.ixnorio.primespotcity.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as tall as all its rows (for use inside a ScrollView).
 */
public class ExpandableHeightGridView extends GridView {

    /**
     * Off by default, so the view acts as a plain GridView until setExpanded(true).
     */
    private boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with the largest size a spec holds makes the GridView measure every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            // Only the height spec is replaced; the width spec passes through as given.
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
