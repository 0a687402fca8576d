/*
 * Lays out a RecyclerView list like LinearLayoutManager, but a layout pass that throws
 * IndexOutOfBoundsException is logged and dropped instead of crashing the app.
 */
package com.pellazo.maskparkxin.listener;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose layout pass survives the adapter's data changing under it (the
 * "Inconsistency detected" IndexOutOfBoundsException).
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    public RecyclerViewNoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught; the pass stops where it threw, and any other
            // error still propagates.
            Log.e("RecyclerView", "data changed during layout", e);
        }
    }
}
