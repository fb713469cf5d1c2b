// Stand-in for zhy baseAdapter's CommonAdapter (com.zhy:base-rvadapter), not served: inflates one item layout and binds each item through convert.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Private here; the library's CommonAdapter exposes mContext, mLayoutId and mDatas as
     * protected fields.
     */
    private final Context context;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(datas);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
