package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

    public Context mContext;
    public LayoutInflater layoutInflater;
    public int layoutResId;
    public List<Object> data;
    //整条Item点击
    public OnItemClickListener onItemClickListener;
    //子View点击(见ItemHolder.addOnClickListener)
    public OnItemChildClickListener onItemChildClickListener;

    @SuppressWarnings("unchecked")
    public ItemAdapter(int layoutResId, List<?> data) {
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
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    public int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        layoutInflater = LayoutInflater.from(mContext);
        ItemHolder holder = onCreateDefViewHolder(parent, viewType);
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    public ItemHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(layoutInflater.inflate(layoutResId, parent, false));
    }

    public ItemHolder createHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        convert(holder, getItem(position));
    }

    public interface OnItemClickListener {
        void onItemClick(ItemAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(ItemAdapter adapter, View view, int position);
    }
}
