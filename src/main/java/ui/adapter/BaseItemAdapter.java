/*
 * Adds drag-to-reorder wiring on top of ItemAdapter. enableItemDrag stores the ItemTouchHelper,
 * turns dragging on, sets R.id.iv_drag as the handle and creates an ItemLongClickListener.
 * onBindViewHolder then tags each bound holder's handle, or the whole item view, with the holder
 * so the listener can find it. Holders bound before enableItemDrag get no drag listener until they
 * are bound again.
 */
package ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.allenex.flowtimezh.R;

import java.util.List;

import ui.adapter.OrderChangeListener;

public abstract class BaseItemAdapter extends ItemAdapter{

    //Item拖拽开始
    public boolean itemDragEnabled = false;

    //负责拖动的ItemTouchHelper
    public ItemTouchHelper itemTouchHelper;
    //拖放操作监听
    public OrderChangeListener dragListener;
    //如果设置了，则只有在点击该id的View之后，才能拖动
    public int dragViewId = 0;
    //长按拖动
    public boolean longPressDrag = true;
    /**
     * Used only when longPressDrag is false; enableItemDrag sets it to null.
     */
    public ItemTouchListener touchListener;
    public ItemLongClickListener longClickListener;



    public BaseItemAdapter(int layoutResId, List<?> data) {
        super(layoutResId,data);
    }

    /**
     * Binds the drag handle of the item when item dragging is enabled.
     */
    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int viewType = holder.getItemViewType();
        // Both the helper and the flag are required; if either is missing, nothing is wired.
        if (itemTouchHelper != null && itemDragEnabled) {
            switch (viewType){
                // Holders with these view types are never given drag listeners.
                case 546:
                case 273:
                case 1365:
                case 819:
                    break;
                default:
                    if (dragViewId != 0) {
                        View handleView = holder.getView(dragViewId);
                        // If the row has no view with dragViewId, the item is bound without drag.
                        if (handleView != null) {
                            // This tag is how ItemLongClickListener gets back the holder that it
                            // passes to startDrag.
                            handleView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                            if (longPressDrag) {
                                handleView.setOnLongClickListener(longClickListener);
                            } else {
                                handleView.setOnTouchListener(touchListener);
                            }
                        }
                    } else {
                        //整条都支持拖动
                        holder.itemView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                        holder.itemView.setOnLongClickListener(longClickListener);
                    }
                    break;
            }

        }
    }


    /**
     * 设置拖动
     */
    public final void enableItemDrag(final ItemTouchHelper itemTouchHelper) {
        itemDragEnabled = true;
        this.itemTouchHelper = itemTouchHelper;
        dragViewId = R.id.iv_drag;
        longPressDrag = true;
        touchListener = null;
        longClickListener = new ItemLongClickListener(this);
    }

    /**
     * 返回位置是否合法
     */
    public final boolean isPositionValid(int position) {
        // With 5 items, positions 0 to 4 are valid, while -1 and 5 are not.
        return position >= 0 && position < data.size();
    }

}
