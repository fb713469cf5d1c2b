/*
 * Base RecyclerView adapter whose subclasses report which positions are header rows.
 */
package com.selvito.air_pick_up_driver.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract boolean isHeader(int position);
}
