/*
 * Starts a RecyclerView drag for the holder stored in the long-pressed view's tag, but only while
 * the adapter has an ItemTouchHelper and dragging is enabled.
 */
package ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.allenex.flowtimezh.R;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final BaseItemAdapter adapter;

    public ItemLongClickListener(BaseItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        ItemTouchHelper itemTouchHelper = adapter.itemTouchHelper;
        if (itemTouchHelper != null && adapter.itemDragEnabled) {
            itemTouchHelper.startDrag((RecyclerView.ViewHolder) view.getTag(R.id.BaseQuickAdapter_viewholder_support));
        }
        // Returns true in both cases, so the long press counts as handled even when no drag
        // starts.
        return true;
    }

}
