/*
 * A dialog anchored to the bottom of the screen, as wide as the screen, that hosts a wheel
 * DatePicker and hands the chosen date to OnSureLisener when the confirm view is tapped. The type,
 * start date, year range and title setters only store values, and onCreate builds the picker and
 * title from them, so they take effect only if called before the dialog is first created.
 * setCurrentDate also updates a picker that already exists. Each wheel change passes through
 * onChanged to an optional DatePickListener.
 */
package com.pelvofen.netcar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.view.datePickDialog.DatePicker;
import com.pelvofen.netcar.view.datePickDialog.DateUtils;
import com.pelvofen.netcar.view.datePickDialog.OnSureLisener;
import com.pelvofen.netcar.view.datePickDialog.bean.DateType;

import java.util.Date;
import java.util.Optional;

public class DatePickDialog extends Dialog implements DatePickListener {

    /**
     * Passed to the DatePicker constructor, so changing it after onCreate has no effect on the
     * shown picker.
     */
    private DateType dateType = DateType.TYPE_ALL;

    private Date startDate = new Date();//开始时间

    private FrameLayout wheelLayout;//滚轮布局
    private TextView cancelView, sureView, titleView;//取消、确定、标题
    private String title;//标题
    private String hint;//提示内容
    private OnSureLisener sureListener;//点击确定监听

    private DatePicker picker;//datepicker
    private DatePickListener changeListener;//datepicker 变化监听器
    private Date currentDate;//当前时间
    /**
     * Year range handed to DatePicker.setYearLimt; defaults to 5.
     */
    private int yearLimit = 5;//时间轮范围


    public DatePickDialog(Context context) {
        super(context, R.style.dialog_style);

    }

    /**
     * Type, start date, year limit, seven visible rows and this dialog as change listener are all
     * set before init. The stored current date is applied after init, and only when one was given.
     */
    private DatePicker createPicker() {
        DatePicker datePicker = new DatePicker(getContext(), dateType);
        datePicker.setStartDate(startDate);
        datePicker.setYearLimt(yearLimit);
        datePicker.setVisibleItems(7);
        datePicker.setOnChangeLisener(this);//设置滚轮变化监听
        datePicker.init();
        if (currentDate != null) datePicker.setCurrentDate(currentDate);
        return datePicker;
    }

    /**
     * Edits the window attributes so the dialog sits on the bottom edge and spans the screen width
     * reported by DateUtils.
     */
    private void applyWindowLayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        //设置dialog宽度为屏幕
        lp.width = DateUtils.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }

    private void bindViews() {
        sureView = findViewById(R.id.sure);
        cancelView = findViewById(R.id.cancel);
        wheelLayout = findViewById(R.id.wheelLayout);
        titleView = findViewById(R.id.title);
        picker = createPicker();
        wheelLayout.addView(picker);
        titleView.setText(title);

        cancelView.setOnClickListener(v -> {
            dismiss();
        });
        // Dismisses first, then reports the picker's selected date. Cancel reports nothing.
        sureView.setOnClickListener(v -> {
            dismiss();
            if (sureListener != null) {
                sureListener.onSure(picker.getSelectDate());
            }
        });
    }


    /**
     * 设置当前时间
     */
    public void setCurrentDate(Date date) {
        // Before onCreate the picker is null, so the date is kept and applied when the picker is built.
        this.currentDate = date;
        Optional.ofNullable(picker).ifPresent(v -> v.setCurrentDate(date));
    }

    /**
     * 设置提示内容
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOnSureListener(OnSureLisener lisener) {
        sureListener = lisener;
    }

    /**
     * 设置日期开始时间
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * A String overload of Dialog.setTitle that only stores the text. bindViews copies it into the
     * layout's own title view, so a call after onCreate does not change the shown title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置datepicker 样式
     */
    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    /**
     * 设置时间轮年份范围
     */
    public void setYearLimit(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    /**
     * datepicker 发生变化 对外提供接口
     */
    @Override
    public void onChanged(Date date) {
        if (changeListener != null) changeListener.onChanged(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_pick_dialog);
        // bindViews looks views up in the content view, so setContentView has to come first.
        bindViews();
        applyWindowLayout();
    }

    /**
     * 设置picker 变化监听器
     */
    public void setOnChangeListener(DatePickListener lisener) {
        changeListener = lisener;
    }
}
