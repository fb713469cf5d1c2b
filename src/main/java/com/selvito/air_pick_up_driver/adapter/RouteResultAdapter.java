/*
 * Shows a list of BNRouteDetail entries in a RecyclerView, one row per entry with its icon and
 * description. The holder looks up both views once when the row is created, so binding only sets
 * their contents.
 */
package com.selvito.air_pick_up_driver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.adapter.struct.BNRouteDetail;
import com.pelvofen.netcar.R;

import java.util.ArrayList;

public class RouteResultAdapter extends RecyclerView.Adapter<RouteResultAdapter.BNHolder> {
    /**
     * Stored by reference from the constructor. Changes to the caller's list reach the screen only
     * after the adapter is notified.
     */
    private ArrayList<BNRouteDetail> routes;

    public static class BNHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView description;

        public BNHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.description);
        }
    }

    public RouteResultAdapter(ArrayList<BNRouteDetail> newRoutes) {
        routes = newRoutes;
    }

    @Override
    public void onBindViewHolder(BNHolder holder, int position) {
        // Position indexes routes directly. RecyclerView keeps it below getItemCount(), which is
        // routes.size().
        holder.icon.setImageResource(routes.get(position).getIconId());
        holder.description.setText(routes.get(position).getDescription());
    }

    @Override
    public BNHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BNHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.launch_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // routes must be non-null, since size() is called on it directly.
        return routes.size();
    }
}
