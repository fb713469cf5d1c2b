/*
 * Declares a package-private Handler subclass that adds no behaviour.
 */
package com.pelvofen.netcar.helper;

import android.os.Handler;

class UiHandler extends Handler {

}
