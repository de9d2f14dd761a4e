/*
 * RecyclerView adapter over its own copy of the items. Every row is inflated from layoutId into an
 * MJBaseViewHolder and filled by the subclass's convert(). Row clicks go to the optional
 * MJItemClickListener. updateData replaces the items and redraws all rows.
 */
package com.selretro.darenzhijia.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each row inflated from one layout and filled by
 * convert().
 */
public abstract class MJBaseAdapter<T> extends RecyclerView.Adapter<MJBaseViewHolder> {

    private final Context context;
    private final List<T> resource;
    private final int layoutId;
    private MJItemClickListener onItemClickListener;

    public MJBaseAdapter(Context context, List<T> resources, int layoutId) {
        this.context = context;
        // A copy, so the caller may change its own list afterwards.
        this.resource = new ArrayList<>(resources);
        this.layoutId = layoutId;
    }

    public abstract void convert(Context mContext, MJBaseViewHolder holder, T t, int position);

    @NonNull
    @Override
    public MJBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MJBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MJBaseViewHolder holder, int position) {
        // The listener is set again on each bind. It reads the position at click time, so moves
        // made after binding are reflected; it can be RecyclerView.NO_POSITION (-1) while a change
        // is still pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // The position passed to convert is the one at bind time.
        convert(context, holder, resource.get(position), position);
    }

    @Override
    public int getItemCount() {
        return resource.size();
    }

    /**
     * Replaces the items with those of list; a null list leaves none.
     */
    public void updateData(List<T> list) {
        // Passing the list returned by getResource() clears it before the copy, so no items
        // remain.
        resource.clear();
        if (list != null) resource.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return resource.get(position);
    }

    /**
     * This is the adapter's live list; changes made through it show only after a notify call.
     */
    public List<T> getResource() {
        return resource;
    }

    public MJItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(MJItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface MJItemClickListener {
        void onItemClick(View view, int position);
    }
}
