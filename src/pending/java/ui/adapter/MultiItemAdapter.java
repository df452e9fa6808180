package ui.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

import ui.adapter.MultiItemEntity;

public abstract class MultiItemAdapter<T extends MultiItemEntity,K extends ItemHolder> extends ItemAdapter<T,K>{

    public SparseIntArray layoutIds;

    public MultiItemAdapter(List<T> data){
        super(0, data);
    }

    @Override
    public final int getDefItemViewType(int position) {
        MultiItemEntity item = data.get(position);
        // Null items map to view type -255.
        return item != null ? item.getItemType() : -255;
    }

    @Override
    public final K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // An unregistered type yields -404 as the layout id and inflating fails, so every type
        // must be registered with addItemType first.
        int layoutId = layoutIds.get(viewType, -404);
        return createHolder(layoutInflater.inflate(layoutId, parent, false));
    }


    public final void addItemType(int type, int layoutResId) {
        // Created on first registration; putting the same type again replaces its layout.
        if (layoutIds == null) {
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(type, layoutResId);
    }
}
