/*
 * Shows OptionItem rows, each an icon and a title, in a RecyclerView. The adapter keeps the list
 * given to its constructor, and replaceItems refills that same list in place before redrawing.
 */
package com.pelvofen.netcar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.OptionItem;

import java.util.ArrayList;

public class RouteResultAdapter extends RecyclerView.Adapter<RouteResultAdapter.BNHolder>{
    private ArrayList<OptionItem> items;

    /**
     * The list is held by reference, so outside changes to it also change what is shown.
     */
    public RouteResultAdapter(ArrayList<OptionItem> items) {
        this.items = items;
    }
    @Override
    public void onBindViewHolder(@NonNull BNHolder holder, int position) {
        OptionItem bean = items.get(position);
        // getCode is passed as a drawable resource id, so it must hold one.
        holder.icon.setImageResource(bean.getCode());
        holder.title.setText(bean.getLabel());
    }

    @NonNull
    @Override
    public BNHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BNHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_route_detail, parent, false));
    }
    public void replaceItems(ArrayList<OptionItem> m) {
        // The held list is cleared before copying, so passing that same list as m leaves it empty,
        // and null leaves an empty list.
        items.clear();
        if (m != null) {
            items.addAll(m);
        }
        // Redraws every row because no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BNHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public BNHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
