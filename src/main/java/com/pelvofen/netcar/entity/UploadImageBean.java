package com.pelvofen.netcar.entity;

import android.net.Uri;

/**
 * Image upload entry holding a local path, a content Uri and a url.
 */
public class UploadImageBean {
    public String path;

    public Uri uri;

    public String url;
}
