/*
 * Base RecyclerView adapter that also reports which positions are pinned header rows.
 */
package com.pelvofen.netcar.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract boolean isPinnedHeader(int position);
}
