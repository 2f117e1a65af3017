/*
 * Stand-in for daimajia's AndroidSwipeLayout RecyclerSwipeAdapter, which no reachable registry
 * serves. A RecyclerView adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId).
 * A recycled row is closed and loses the swipe listeners of its earlier binding before it is bound
 * again, so a row only reports swipes for the item it now shows.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        View view = holder.itemView.findViewById(getSwipeLayoutResourceId(position));
        if (view instanceof SwipeLayout) {
            ((SwipeLayout) view).removeAllSwipeListener();
            ((SwipeLayout) view).close(false);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
