/*
 * Base for list adapters whose rows are bound through MyBaseAdapterHelper, so subclasses get its
 * image and weight setters. getAdapterHelper routes every row through MyBaseAdapterHelper.get for
 * recycling. setDisableFirst turns off clicks on position 0, and both areAllItemsEnabled and
 * isEnabled must reflect it for the list to honour it.
 */
package br.com.ixnorio.primespotcity.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.joanzapata.android.BaseQuickAdapter;


/**
 * QuickAdapter over MyBaseAdapterHelper, which can make its first row (a header) not clickable.
 */
public abstract class MyQuickAdapter<T> extends BaseQuickAdapter<T, MyBaseAdapterHelper> {

    /**
     * Defaults to false, so every row stays clickable until it is set.
     */
    private boolean disableFirst = false;

    public MyQuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected MyBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return MyBaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
    }

    /**
     * With true, the first row (the header) cannot be clicked.
     */
    public void setDisableFirst(boolean disableFirst) {
        this.disableFirst = disableFirst;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // The adapter contract requires false here whenever isEnabled can return false for some
        // row.
        return !disableFirst && super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Example: with disableFirst true, position 0 gives false and position 3 falls through to
        // the superclass.
        return !(disableFirst && position == 0) && super.isEnabled(position);
    }

    /**
     * The rows are not filtered: there is no filter (the search item stays hidden).
     */
    public Filter getFilter() {
        return null;
    }
}
