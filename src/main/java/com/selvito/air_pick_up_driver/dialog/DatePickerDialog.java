/*
 * Bottom-anchored, screen-wide dialog that hosts a DatePicker built from fields set beforehand:
 * type, start date, year limit and title. onCreate inflates the layout, builds the picker and
 * wires the buttons, so those setters only take effect if called before the dialog is first
 * created. Until then setCurrentDate does nothing, because picker is still null. The dialog
 * registers itself as the picker's change listener and forwards each change to an optional outer
 * listener. On confirm it dismisses and hands the picker's selected date to the SureListener.
 */
package com.selvito.air_pick_up_driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.view.datePickDialog.DatePicker;
import com.selvito.air_pick_up_driver.view.datePickDialog.PickerUtils;
import com.selvito.air_pick_up_driver.view.datePickDialog.SureListener;
import com.selvito.air_pick_up_driver.view.datePickDialog.type.PickType;

import java.util.Date;
import java.util.Optional;

public class DatePickerDialog extends Dialog implements DateChangeListener {


    private TextView confirmView, cancelView, contentView;
    private FrameLayout pickerContainer;
    private DatePicker picker;

    private String title, subtitle;
    private PickType type = PickType.TYPE_ALL;
    private SureListener sureListener;
    private DateChangeListener changeListener;

    /**
     * By default the picker starts from the moment this dialog object was constructed and spans 5
     * years, unless setStartDate or setYearLimit replace these values.
     */
    private Date startDate = new Date();
    private int yearLimit = 5;

    public DatePickerDialog(Context context) {
        super(context, R.style.PickDateDialog);
    }

    /**
     * init() is called only after start date, year limit, seven visible rows and the change
     * listener are all applied.
     */
    private DatePicker createPicker() {

        DatePicker picker = new DatePicker(getContext(), type);
        picker.setStartDate(startDate);
        picker.setYearLimt(yearLimit);
        picker.setVisibleItems(7);
        picker.setOnChangeLisener(this);
        picker.init();
        return picker;
    }

    private void applyWindowLayout() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Full screen width from PickerUtils, combined with bottom gravity, makes the dialog span
        // the bottom edge.
        params.width = PickerUtils.getScreenWidth(getContext());
        getWindow().setAttributes(params);
    }

    private void initViews() {

        confirmView = findViewById(R.id.sure);
        cancelView = findViewById(R.id.tv_trigger_time);
        pickerContainer = findViewById(R.id.picker_container);
        contentView = findViewById(R.id.tvAssignOrderCollectAudioHelper);
        picker = createPicker();
        pickerContainer.addView(picker);
        contentView.setText(title);
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            // Dismisses before notifying; with no sureListener set, confirm behaves like cancel.
            dismiss();
            if (sureListener != null) {
                sureListener.onSure(picker.getSelectDate());
            }
        });

    }

    public void setCurrentDate(Date date) {

        Optional.ofNullable(picker)
                .ifPresent(p -> p.setCurrentDate(date));

    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setType(PickType type) {
        this.type = type;
    }

    public void setYearLimit(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    @Override
    public void onChanged(Date date) {
        if (changeListener != null) {
            changeListener.onChanged(date);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_cancel_view);
        initViews();
        applyWindowLayout();
    }

    public void setOnChangeListener(DateChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
