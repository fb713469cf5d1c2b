/*
 * Forwards the context and the millisecond connect and read timeouts unchanged to
 * BaseImageDownloader.
 */
package com.pelvofen.netcar.utility;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import android.content.Context;

public class NetConfig extends BaseImageDownloader {

    public NetConfig(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
