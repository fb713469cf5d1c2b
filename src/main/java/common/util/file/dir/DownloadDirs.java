/*
 * Returns one directory for downloaded files, preferring app-specific external storage and falling
 * back to internal storage.
 */
package common.util.file.dir;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The app's download directory: external files "Download", or files/download without external storage; created if missing. */
public class DownloadDirs {

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // Created on every call; mkdirs does nothing when the directory already exists.
        dir.mkdirs();
        return dir;
    }
}
