/*
 * Builds a row of equal-width NumberPickers for year and month, plus day, hour and minute for
 * TYPE_ALL, and converts between their values and a Date. The setters only store settings; init()
 * reads them, rebuilds the wheels and selects the start date, so it must run after them and again
 * if they change. Every wheel reports to onValueChange, which resizes the day wheel when the year
 * or month moves and then passes the recomputed date to the listener.
 */
package com.pelvofen.netcar.view.datePickDialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pelvofen.netcar.dialog.DatePickListener;
import com.pelvofen.netcar.view.datePickDialog.bean.DateType;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期滚轮：按 DateType 横向排列年/月(/日/时/分) NumberPicker
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final DateType type;
    /**
     * Null is allowed here: init falls back to the current time.
     */
    private Date startDate = new Date();       // 初始选中的日期，年份范围以它为中心
    private int yearLimit = 5;                 // 年份范围：开始年份前后各 yearLimit 年
    private int visibleItems = 3;              // 期望可见行数；NumberPicker 固定显示 3 行
    private DatePickListener changeListener;

    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    public DatePicker(Context context, DateType type) {
        super(context);
        this.type = type;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public void setOnChangeLisener(DatePickListener listener) {
        this.changeListener = listener;
    }

    /**
     * 按样式创建滚轮并选中开始日期；设置项需在此之前调用
     */
    public void init() {
        removeAllViews();
        Calendar start = Calendar.getInstance();
        start.setTime(startDate == null ? new Date() : startDate);
        int year = start.get(Calendar.YEAR);
        // The year range is centred on the start year: with the default limit of 5, a start year Y
        // offers Y-5 to Y+5, eleven values.
        yearPicker = addPicker(year - yearLimit, year + yearLimit);
        monthPicker = addPicker(1, 12);
        // dayPicker stays null for TYPE_YM; the later methods test it to know whether the day,
        // hour and minute wheels exist.
        if (type == DateType.TYPE_ALL) {
            dayPicker = addPicker(1, 31);
            hourPicker = addPicker(0, 23);
            minutePicker = addPicker(0, 59);
        }
        setCurrentDate(start.getTime());
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        // Zero width with weight 1 shares the row's width equally among the wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 滚轮选中指定日期；年份超出范围时取最近的边界
     */
    public void setCurrentDate(Date date) {
        // Before init there are no wheels to set.
        if (yearPicker == null || date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        yearPicker.setValue(c.get(Calendar.YEAR));
        // Calendar months are 0-based, while the wheel shows 1 to 12.
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        if (dayPicker != null) {
            // The day range must match the selected year and month before the day is set, e.g. 28
            // or 29 for February depending on the leap year.
            updateDayRange();
            dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
            hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(c.get(Calendar.MINUTE));
        }
    }

    /**
     * 当前滚轮选中的日期；不显示的字段取 1 日 0 时 0 分
     */
    public Date getSelectDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the fields no wheel sets, including seconds and milliseconds, so equal
        // wheel positions always give equal Dates.
        c.clear();
        if (yearPicker == null) {
            // Before init the stored start date is returned unchanged, and it is null if null was
            // set.
            return startDate;
        }
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        if (dayPicker != null) {
            c.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            c.set(Calendar.MINUTE, minutePicker.getValue());
        }
        return c.getTime();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only the year and month change a month's length, so moves of the day, hour and minute
        // wheels skip the recalculation.
        if (dayPicker != null && (picker == yearPicker || picker == monthPicker)) {
            updateDayRange();
        }
        if (changeListener != null) {
            // The listener gets the whole date recomputed from all the wheels, not the single
            // value that changed.
            changeListener.onChanged(getSelectDate());
        }
    }

    /**
     * 日滚轮的最大值跟随所选年月的天数
     */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 keeps the calendar date valid for every month before its actual maximum is read.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
