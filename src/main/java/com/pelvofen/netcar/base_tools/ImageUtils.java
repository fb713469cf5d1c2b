/*
 * Builds timestamped JPEG paths in a photoapp folder under the public DCIM directory. It also
 * reads a JPEG's EXIF orientation as a degree count and rotates a bitmap by an angle.
 * getExifRotation returns 0, 90, 180 or 270, which is the form rotateBitmap takes.
 */
package com.pelvofen.netcar.base_tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p> 图片工具</p>
 */
public final class ImageUtils {
    /**
     * <p>确保文件目录存在</p>
     * @param path 文件路径
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        // mkdir creates only the last path element, so this returns false when a parent is
        // missing. An existing path returns true even if it is a file.
        return file.exists() ? true : file.mkdir();
    }

    /**
     * <p>产生相机胶卷文件路径</p>
     * */
    public static String createImageFilePath() {
        Date date = new Date();
        // Millisecond resolution keeps names apart unless two calls fall in the same millisecond.
        // The default time zone is used.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String name = format.format(date) + ".jpg";
        String path = getPhotoDirectory();
        // The mkdir result is ignored, so the path is returned whether or not the directory
        // exists.
        ensureDirectory(path);
        return path  + name;
    }

    /**
     * <p>获取照片目录</p>
     * */
    public static String getPhotoDirectory() {
        // The path ends with a slash so that a file name can be appended directly.
        return (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/photoapp/");
    }

    /**
     * <p>读取照片Exif信息中的旋转角度</p>
     * */
    public static int getExifRotation(String jpegPath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(jpegPath);
            // A missing tag defaults to NORMAL. NORMAL and the flip or transpose orientations fall
            // through the switch and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * <p>旋转bitmap</p>
     * @param degree 旋转角度
     * @param bitmap  照片
     * */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap reBitmap=null;
        try {
            // filter=true smooths the rotated pixels. For 90 or 270 degrees the result has width
            // and height swapped.
            reBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        //如果错误了，返回之前得bitmap
        if (reBitmap==null) {
            reBitmap = bitmap;
        }
        // createBitmap can return the source itself when the matrix is the identity (0 degrees),
        // so the input is recycled only when a separate bitmap was made. Callers must keep only
        // the returned bitmap.
        if (bitmap!=reBitmap) {
           bitmap.recycle();
       }
        return reBitmap;
    }
}
