/*
 * Base RecyclerView adapter that puts an optional header LinearLayout and an optional footer
 * LinearLayout around a data list, each taking one adapter position. getItemCount and
 * getItemViewType lay positions out as header, then data, then footer. onCreateViewHolder either
 * reuses the header or footer layout or inflates layoutResId and wires the row click.
 * onBindViewHolder passes the data item to the subclass's convert. Every position handed to a
 * listener is a data position, meaning the adapter position minus the header count.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

    //头部、尾部的viewType(BaseItemAdapter拖动时跳过这些类型)
    public static final int HEADER_VIEW = 273;
    public static final int FOOTER_VIEW = 819;

    /**
     * Taken from the parent on every onCreateViewHolder call, so both are null until the first
     * holder is created. onCreateDefViewHolder and subclasses may rely on them only from then on.
     */
    public Context mContext;
    public LayoutInflater layoutInflater;
    public int layoutResId;
    /**
     * The caller's list object itself is stored, not a copy, so later changes made to it appear
     * here once the adapter is notified.
     */
    public List<Object> data;
    //整条Item点击
    public OnItemClickListener onItemClickListener;
    //子View点击(见ItemHolder.addOnClickListener)
    public OnItemChildClickListener onItemChildClickListener;
    //头部、尾部各是一个LinearLayout，作为列表的第一条、最后一条
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;

    @SuppressWarnings("unchecked")
    public ItemAdapter(int layoutResId, List<?> data) {
        // Null becomes an empty ArrayList, so the size() calls below never need a null check.
        this.data = data == null ? new ArrayList<>() : (List<Object>) data;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(ItemHolder helper, Object item);

    public List<Object> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setNewData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : (List<Object>) data;
        // The whole list was replaced, so the only safe notification is a full refresh.
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions give null instead of throwing. onBindViewHolder only asks for data
     * rows, so convert normally receives a real item.
     */
    public Object getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public int getHeaderLayoutCount() {
        // A header occupies a position only while its layout exists and has at least one child. An
        // emptied layout takes no row.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: a header holding two views, five items and no footer give 1 + 5 + 0 = 6
        // positions.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        // With a header and five items: position 0 is HEADER_VIEW, position 3 is data index 2, and
        // position 6 gives data index 5, which is past the list, so FOOTER_VIEW.
        return dataPosition < data.size() ? getDefItemViewType(dataPosition) : FOOTER_VIEW;
    }

    /**
     * Subclasses override this for their own row types. Any value they return must differ from
     * HEADER_VIEW and FOOTER_VIEW, or that row is treated as a header or footer: it is not bound
     * and cannot be dragged.
     */
    public int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        layoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            LinearLayout layout = viewType == HEADER_VIEW ? headerLayout : footerLayout;
            // The header or footer is one shared view. A view can have only one parent, so it is
            // detached from an earlier parent before a new holder wraps it.
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            return createHolder(layout);
        }
        ItemHolder holder = onCreateDefViewHolder(parent, viewType);
        // This link lets ItemHolder.addOnClickListener reach onItemChildClickListener.
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured here, because holders are recycled
            // and rows move. NO_POSITION, seen while a change is pending, is ignored. With a
            // header, adapter position 3 is reported as 2.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
            }
        });
        return holder;
    }

    public ItemHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return createHolder(layoutInflater.inflate(layoutResId, parent, false));
    }

    public ItemHolder createHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Header and footer rows have nothing to bind. For data rows the header offset is removed
        // before the item is looked up.
        if (viewType != HEADER_VIEW && viewType != FOOTER_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /**
     * 把header加到头部LinearLayout的index处(越界则加到最后)，返回实际位置
     */
    public int addHeaderView(View header, int index, int orientation) {
        // The layout is created on first use with the first caller's orientation. Later
        // orientation arguments are ignored.
        if (headerLayout == null) {
            headerLayout = createWrapLayout(header.getContext(), orientation);
        }
        // Out-of-range indexes append: with two children, an index of 7 or -1 becomes 2. The
        // adjusted index is what the method returns.
        if (index < 0 || index > headerLayout.getChildCount()) {
            index = headerLayout.getChildCount();
        }
        headerLayout.addView(header, index);
        // A new position appears only when the header goes from empty to one view. Later views
        // change that row's content but not the item count.
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    /**
     * 替换头部的第一个View，没有时添加
     */
    public int setHeaderView(View header) {
        // Only the first child is replaced. No notification is sent, because the header row
        // already exists and the count is unchanged.
        if (headerLayout == null || headerLayout.getChildCount() == 0) {
            return addHeaderView(header, 0, LinearLayout.VERTICAL);
        }
        headerLayout.removeViewAt(0);
        headerLayout.addView(header, 0);
        return 0;
    }

    /**
     * 把footer加到尾部LinearLayout的index处(越界则加到最后)，返回实际位置
     */
    public int addFooterView(View footer, int index, int orientation) {
        if (footerLayout == null) {
            footerLayout = createWrapLayout(footer.getContext(), orientation);
        }
        if (index < 0 || index > footerLayout.getChildCount()) {
            index = footerLayout.getChildCount();
        }
        footerLayout.addView(footer, index);
        if (footerLayout.getChildCount() == 1) {
            // The footer row sits after the header and the data. With a header and five items it
            // is inserted at position 6.
            notifyItemInserted(getHeaderLayoutCount() + data.size());
        }
        return index;
    }

    /**
     * The LayoutParams are RecyclerView.LayoutParams so the layout can be used directly as an item
     * view. A vertical layout spans the width; a horizontal one spans the height.
     */
    private LinearLayout createWrapLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        if (orientation == LinearLayout.VERTICAL) {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public interface OnItemClickListener {
        void onItemClick(ItemAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(ItemAdapter adapter, View view, int position);
    }
}
