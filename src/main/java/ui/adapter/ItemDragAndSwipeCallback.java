/*
 * Connects ItemTouchHelper to a BaseItemAdapter so rows can be reordered by vertical drag. The
 * adapter's data list is reordered as the drag goes, and dragListener is told in order: start from
 * onSelectedChanged, each step from onMove, end from clearView. Header and footer rows get no
 * movement flags, so they can neither be dragged nor moved by a drag.
 */
package ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * 给ItemTouchHelper用：长按拖动(BaseItemAdapter.enableItemDrag)上下交换Item，不支持侧滑
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    public final BaseItemAdapter adapter;

    public ItemDragAndSwipeCallback(BaseItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //由BaseItemAdapter的ItemLongClickListener启动拖动
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int viewType = viewHolder.getItemViewType();
        //头部、尾部不能拖动
        if (viewType == ItemAdapter.HEADER_VIEW || viewType == ItemAdapter.FOOTER_VIEW) {
            // Zero flags mean ItemTouchHelper never picks up these rows.
            return makeMovementFlags(0, 0);
        }
        // Up and down only. The swipe directions are zero, which matches isItemViewSwipeEnabled
        // returning false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag is reported here. The end comes from clearView, so a listener
        // sees start, any number of moves, then end.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && adapter.dragListener != null) {
            adapter.dragListener.onDragStarted();
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int headerCount = adapter.getHeaderLayoutCount();
        // Adapter positions include the header row, so both are shifted to data indexes before the
        // list is touched.
        int from = source.getAdapterPosition() - headerCount;
        int to = target.getAdapterPosition() - headerCount;
        // If either index fails the adapter's isPositionValid, the move is refused and neither the
        // list nor the view changes.
        if (!adapter.isPositionValid(from) || !adapter.isPositionValid(to)) {
            return false;
        }
        // Adjacent swaps shift every row in between by one instead of swapping the two ends. For
        // example, moving index 1 to 4 in [a,b,c,d,e] gives [a,c,d,e,b].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.data, i, i - 1);
            }
        }
        // The notification uses the raw adapter positions, header included, because RecyclerView
        // counts the header row.
        adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (adapter.dragListener != null) {
            adapter.dragListener.onDragMoving();
        }
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called once the interaction with the row is over, so the new order is already in
        // adapter.data when onDragEnded fires.
        super.clearView(recyclerView, viewHolder);
        if (adapter.dragListener != null) {
            adapter.dragListener.onDragEnded();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
