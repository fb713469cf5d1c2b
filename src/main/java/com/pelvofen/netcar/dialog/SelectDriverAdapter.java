/*
 * RecyclerView adapter for the driver picker. It fills each row with a driver unit's plate, model,
 * name, phone, color and service type, and tracks one selected driver. Tapping a row records it as
 * selectedUnit, which the assignment dialog reads on confirm, and redraws the previous and new
 * rows so only the selected driver is highlighted. The list passed in is held by reference, so its
 * owner can refill it and call notifyDataSetChanged to filter the rows.
 */
package com.pelvofen.netcar.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.resp.me.TransferDriverUnit;

import java.util.List;

public class SelectDriverAdapter extends RecyclerView.Adapter<SelectDriverAdapter.CarViewHolder> {
    /**
     * Driver of the last tapped row, or null before any tap. It is compared by reference when
     * choosing a row's highlight.
     */
    public TransferDriverUnit selectedUnit = null;
    /**
     * Shared with the dialog that created the adapter, which clears and refills it on search.
     */
    private List<TransferDriverUnit> units;
    private Context context;
    private String orderId;

    public SelectDriverAdapter(String orderId, Context context, List<TransferDriverUnit> units) {
        ApiClient.getInstance().getService();
        this.orderId = orderId;
        this.context = context;
        this.units = units;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transfer_item, parent, false);
        return new CarViewHolder(itemView);
    }

    /**
     * Position of the row clicked last, or NO_POSITION before the first click.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    @Override
    public void onBindViewHolder(CarViewHolder holder, int pos) {
        TransferDriverUnit unit = units.get(pos);
        holder.licensePlateView.setText(unit.getPlateNumber());
        holder.carModelView.setText(unit.getCarModel());
        holder.driverNameView.setText(unit.getName());
        holder.driverPhoneView.setText(unit.getPhone());
        holder.carColorView.setText(unit.getCarColor());
        holder.carTypeView.setText(unit.getServiceType().getDesc());
        // Both branches set a color because a recycled holder keeps the background of the row it
        // showed before. The highlight follows the selected driver, wherever a search puts it.
        if (unit == selectedUnit) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.rootLayout.setOnClickListener(v -> {
            // Update the selection state
            int previousSelectedPosition = selectedPosition;
            // getAdapterPosition gives the row's position now, rather than the pos captured when
            // the row was bound, which can be out of date after changes.
            int adapterPosition = holder.getAdapterPosition();
            selectedPosition = adapterPosition;
            if (previousSelectedPosition != RecyclerView.NO_POSITION) {
                // These rebinds run on a later layout pass, after selectedUnit is updated below,
                // so onBindViewHolder compares each row against the new driver and paints the old
                // row white.
                notifyItemChanged(previousSelectedPosition);  // Deselect previous
            }
            notifyItemChanged(selectedPosition);  // Select new
            selectedUnit = unit;
        });
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    /**
     * Finds each row view once per holder, so binding does not repeat the findViewById calls.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public TextView licensePlateView;
        public TextView carModelView;
        public TextView driverNameView;
        public TextView driverPhoneView;
        public TextView carColorView;
        public TextView carTypeView;

        public CarViewHolder(View itemView) {
            super(itemView);
            licensePlateView = itemView.findViewById(R.id.licensePlate);
            carModelView = itemView.findViewById(R.id.carModel);
            carColorView = itemView.findViewById(R.id.carColor);
            driverNameView = itemView.findViewById(R.id.driverName);
            driverPhoneView = itemView.findViewById(R.id.driverPhone);
            carTypeView = itemView.findViewById(R.id.carType);
            rootLayout = itemView.findViewById(R.id.constraintLayout);
        }

    }
}
