/*
 * Receives each date change of the picker wheel, as relayed by DatePickDialog.
 */
package com.pelvofen.netcar.dialog;

import java.util.Date;

public interface DatePickListener {

    /**
     * 时间监听
     */
    void onChanged(Date date);
}
