// Stand-in for Luban (top.zibin:Luban), not served: shrinks an image (longer side <= 1280px) and saves it as JPEG quality 60 in the target dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** launch() compresses on the calling thread and calls the listener before it returns. */
public class Luban {

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String path;
        private String targetDir;
        private OnCompressListener listener;

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Luban instead compresses on a background thread, posts the callbacks to the main thread
         * and skips them when no listener is set.
         */
        public void launch() {
            listener.onStart();
            File result;
            try {
                result = compress();
            } catch (IOException e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(result);
        }

        private File compress() throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longer / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode image " + path);
            }
            // Luban uses the app's cache directory when no target dir is set; here targetDir is
            // used as given.
            File out = File.createTempFile("luban", ".jpg", new File(targetDir));
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
