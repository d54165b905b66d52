// Stand-in for TwoWayView's RecyclerView-based widget (not served): a horizontal RecyclerView.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that always lays its items out in one horizontal row with a LinearLayoutManager,
 * whereas the library's view builds the layout manager its XML attributes name.
 */
public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
