package com.pelvofen.netcar.utility;

import a.e.a.b.i.a_2;

import android.content.Context;

public class NetConfig extends a_2 {

    /**
     * Timeouts pass unchanged to the parent; MyApplication uses 3000 for both.
     */
    public NetConfig(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
