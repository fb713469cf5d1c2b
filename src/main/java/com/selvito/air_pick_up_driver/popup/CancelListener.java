/*
 * Callback interface with one argument-free method, invoked to report a cancellation.
 */
package com.selvito.air_pick_up_driver.popup;

public interface CancelListener {

    void onCancel();
}
