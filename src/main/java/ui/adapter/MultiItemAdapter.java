/*
 * Chooses a row layout per item. The item's getItemType value selects a layout id registered
 * through addItemType, and the inflated view becomes the holder. addItemType must be called before
 * holders are created, since layoutIds stays null until then.
 */
package ui.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class MultiItemAdapter extends ItemAdapter{

    public SparseIntArray layoutIds;

    public MultiItemAdapter(List<? extends MultiItemEntity> data){
        super(0, data);
    }

    @Override
    public final int getDefItemViewType(int position) {
        MultiItemEntity item = (MultiItemEntity) data.get(position);
        // A null item yields view type -255.
        return item != null ? item.getItemType() : -255;
    }

    @Override
    public final ItemHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // An unregistered type gets -404 as its layout id.
        int layoutId = layoutIds.get(viewType, -404);
        return createHolder(layoutInflater.inflate(layoutId, parent, false));
    }


    public final void addItemType(int type, int layoutResId) {
        if (layoutIds == null) {
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(type, layoutResId);
    }
}
