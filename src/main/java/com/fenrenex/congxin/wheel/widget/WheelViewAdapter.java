package com.fenrenex.congxin.wheel.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel view.
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Creates a view for an item to be added to the current wheel cycle.
     * @param index the index of an item.
     * @param cachedView the cached view to make view from.
     * @param parent the parent wheel view.
     * @return the view for an item.
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Creates a view for an empty item to be added to the current wheel cycle.
     *
     * @param cachedView the cached view to make view from.
     * @param parent the parent wheel view.
     * @return the view for an empty item.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Gets size of data source.
     * @return the count of items to display in wheel.
     */
    int getItemsCount();
}
