/*
 * Builds the app's folder paths once, when the class loads, under the external storage root. The
 * main fbt_driver folder has pic, vio, phone and log subfolders beneath it.
 */
package com.pelvofen.netcar.utility;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String mainPath = externalStorageDir + File.separator + "fbt_" + "driver";
    public static final String picPath = mainPath + File.separator + "pic";
    public static final String vioPath = mainPath + File.separator + "vio";
    public static final String phonePath = mainPath + File.separator + "phone";
    public static final String logPath = mainPath + File.separator + "log";
}
