// Stands in for the sticky-headers library's StickyHeadersLinearLayoutManager (com.jay.widget),
// which no registry here serves. A vertical LinearLayoutManager that keeps the header row of the
// section at the top pinned there while the section scrolls under it, and lets the next header
// push it up.
package com.jay.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders>
        extends LinearLayoutManager {

    private T adapter;
    private View pinned;

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setAdapter(newAdapter);
    }

    @SuppressWarnings("unchecked")
    private void setAdapter(RecyclerView.Adapter newAdapter) {
        adapter = newAdapter instanceof StickyHeaders ? (T) newAdapter : null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updatePinned();
    }

    /**
     * Headers are pinned only when scrolling vertically, since only scrollVerticallyBy updates
     * them. The library's manager also pins headers in horizontal lists.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updatePinned();
        return scrolled;
    }

    /**
     * Pins the attached header whose row has scrolled above the top edge, until the next header
     * pushes it up. A header whose row has been recycled is not drawn.
     */
    private void updatePinned() {
        if (pinned != null) {
            pinned.setTranslationY(0f);
            pinned.setTranslationZ(0f);
            pinned = null;
        }
        if (adapter == null) return;
        View header = null;
        int nextHeaderTop = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position == RecyclerView.NO_POSITION || !adapter.isStickyHeader(position)) continue;
            if (getDecoratedTop(child) < getPaddingTop()) {
                header = child;
            } else {
                nextHeaderTop = getDecoratedTop(child);
                break;
            }
        }
        if (header == null) return;
        int top = getDecoratedTop(header);
        float offset = Math.min(getPaddingTop() - top,
                nextHeaderTop == Integer.MAX_VALUE ? Integer.MAX_VALUE
                        : nextHeaderTop - top - getDecoratedMeasuredHeight(header));
        header.setTranslationY(Math.max(0f, offset));
        header.setTranslationZ(1f);
        pinned = header;
    }
}
