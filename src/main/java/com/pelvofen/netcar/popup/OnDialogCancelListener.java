/*
 * Callback run when the user cancels a popup, as TakePhotoPopup does.
 */
package com.pelvofen.netcar.popup;

public interface OnDialogCancelListener {
    public void onCancel();
}
