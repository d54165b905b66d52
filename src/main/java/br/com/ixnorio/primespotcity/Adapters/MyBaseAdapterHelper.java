/*
 * Extends the row helper of the base-adapter-helper library with two chainable setters: Glide
 * image loading and LinearLayout weights. The static get either builds a new helper, which
 * inflates the row, or reuses the one found in a recycled row's tag. On reuse it updates the
 * position, so getPosition reports the row currently being bound.
 */
package br.com.ixnorio.primespotcity.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.joanzapata.android.BaseAdapterHelper;

/**
 * The row helper of MyQuickAdapter: BaseAdapterHelper plus image loading through Glide and
 * layout weights.
 */
public class MyBaseAdapterHelper extends BaseAdapterHelper {

    private final Context context;
    /**
     * Not final, because get rewrites it when a recycled row is bound to another position.
     */
    private int position;

    protected MyBaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
        this.context = context;
        this.position = position;
    }

    /**
     * Reuses the helper kept in a recycled row's tag, or inflates a new row.
     */
    public static MyBaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new MyBaseAdapterHelper(context, parent, layoutId, position);
        }
        // Relies on the tag holding the helper that first inflated this row; any other tag type
        // fails this cast.
        MyBaseAdapterHelper existingHelper = (MyBaseAdapterHelper) convertView.getTag();
        // Without this update, getPosition would report the position the row was first created
        // for.
        existingHelper.position = position;
        return existingHelper;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Loads the image at url into the ImageView; placeholder and error are drawables (0 for none).
     */
    public MyBaseAdapterHelper setImageUrl(int viewId, String url, int placeholder, int error) {
        ImageView view = getView(viewId);
        // Glide clears any pending load on the reused ImageView, so a recycled row doesn't show
        // the previous item's image.
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
        return this;
    }

    /**
     * Sets the weight of a view inside a LinearLayout.
     */
    public MyBaseAdapterHelper setLayoutWeight(int viewId, float weight) {
        View view = getView(viewId);
        // The cast requires the view's parent to be a LinearLayout. Example: weight 2 beside a
        // sibling of weight 1 takes two thirds of the spare space.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        // Setting the params again makes the view request a new layout, so the new weight applies.
        view.setLayoutParams(params);
        return this;
    }
}
