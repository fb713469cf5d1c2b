/*
 * Fixed folder paths under the external storage root: a "fbt_driver" main folder with pic, vio,
 * phone and log subfolders. They are computed once, when the class loads. MyApplication creates
 * only the main and pic folders.
 */
package utility;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String mainPath = externalStorageRoot + File.separator + "fbt_driver";
    public static final String picPath = mainPath + File.separator + "pic";
    public static final String vioPath = mainPath + File.separator + "vio";
    public static final String phonePath = mainPath + File.separator + "phone";
    public static final String logPath = mainPath + File.separator + "log";
}
