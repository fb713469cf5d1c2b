/*
 * Callback interface that takes the Date chosen when a date dialog is confirmed.
 */
package com.pelvofen.netcar.view.datePickDialog;

import java.util.Date;

/**
 * 日期选择对话框点击确定的回调
 */
public interface OnSureLisener {

    void onSure(Date date);
}
