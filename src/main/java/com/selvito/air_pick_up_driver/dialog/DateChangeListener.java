/*
 * Single-method callback that receives a date each time a picker reports a change.
 */
package com.selvito.air_pick_up_driver.dialog;

import java.util.Date;

public interface DateChangeListener {

    void onChanged(Date date);
}
