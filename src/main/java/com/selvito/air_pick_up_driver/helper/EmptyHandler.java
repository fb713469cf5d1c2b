/*
 * Handler subclass that adds no members of its own and only inherits Handler's constructors and
 * behaviour.
 */
package com.selvito.air_pick_up_driver.helper;

import android.os.Handler;

class EmptyHandler extends Handler {
}
