/*
 * Enum choosing which wheels DatePicker builds; TYPE_ALL adds day, hour and minute.
 */
package com.pelvofen.netcar.view.datePickDialog.bean;

/**
 * 日期选择器样式：显示哪些滚轮
 */
public enum DateType {
    TYPE_ALL,   // 年月日时分
    TYPE_YM     // 年月
}
