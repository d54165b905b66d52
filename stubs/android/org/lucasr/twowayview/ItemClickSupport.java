// Stand-in for TwoWayView's ItemClickSupport (not served): reports taps on a RecyclerView's items.
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View child, int position, long id);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Makes every item view that the list attaches report its taps to the listener. */
    public static ItemClickSupport addTo(final RecyclerView recyclerView) {
        final ItemClickSupport support = new ItemClickSupport(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                // Sets the item view's own click listener, replacing any the adapter gave it,
                // unlike TwoWayView, which watches touches on the list instead.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        support.performItemClick(child);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        return support;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void performItemClick(View child) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (listener != null && holder != null) {
            listener.onItemClick(recyclerView, child, holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
