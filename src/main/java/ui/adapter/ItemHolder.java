/*
 * ViewHolder whose chainable setters find child views by id through a per-holder cache.
 * addOnClickListener forwards taps on a child to the adapter's onItemChildClickListener, using the
 * data position at tap time. The adapter field is set by ItemAdapter.onCreateViewHolder. For
 * header and footer holders it stays null, so child clicks there are never reported.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemHolder extends RecyclerView.ViewHolder {

    //按id缓存找到的子View
    private final SparseArray<View> views = new SparseArray<>();
    //子View点击时通知的adapter
    public ItemAdapter adapter;

    public ItemHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id is stored as null, and null reads as not cached, so a missing view is
        // searched for again on each call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. If the caller's expected type differs from the real view, a
        // ClassCastException is raised where the result is used.
        return (T) view;
    }

    public ItemHolder setText(int viewId, CharSequence value) {
        // The id must name a TextView in this item; the setters do not check for null.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public ItemHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ItemHolder setBackgroundResource(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 隐藏时保留占位(INVISIBLE)
     */
    public ItemHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * 隐藏时不占位(GONE)
     */
    public ItemHolder setShown(int viewId, boolean shown) {
        getView(viewId).setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 点击该子View时回调adapter的onItemChildClickListener
     */
    public ItemHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        // Unknown ids are skipped silently, so the chain still returns this holder.
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(v -> {
                // Read at tap time so a recycled or moved row reports its current position. With a
                // header, adapter position 4 arrives as 3.
                int position = getAdapterPosition();
                if (adapter != null && adapter.onItemChildClickListener != null
                        && position != RecyclerView.NO_POSITION) {
                    adapter.onItemChildClickListener.onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
                }
            });
        }
        return this;
    }
}
