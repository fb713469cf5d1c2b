/*
 * Compresses a bitmap to JPEG, writes it under a temp folder on external storage and recycles the
 * source. It also decodes image files with a sample factor based on the longer side, and recycles
 * any number of bitmaps. The save method takes ownership of its input: once it returns, the bitmap
 * passed in is recycled and must not be drawn again.
 */
package com.pelvofen.netcar.base_tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     *  压缩并保存图片
     * @param bitmap 图片资源
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality =100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 on each pass while the output is over 500 KB. Integer division means
        // up to 500 KB plus 1023 bytes still passes. For example, if 900 KB at 100 becomes about
        // 600 KB at 90 and then about 450 KB at 80, the loop stops at 80.
        while (baos.toByteArray().length/1024 > 500) {
            // The stream must be reset before recompressing, or the new JPEG would be appended to
            // the old bytes and the size would never shrink.
            baos.reset();
            quality -=10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "temp");
        // 判断文件夹是否存在,如果不存在则创建文件夹
        if (!file.exists()) {
            file.mkdir();
        }
        // The name is the current millisecond time, so two saves in the same millisecond resolve
        // to the same path and the later one overwrites the earlier.
        String imgName = "/temp/" + System.currentTimeMillis();
        File saveFile = new File(Environment.getExternalStorageDirectory(), imgName + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            fos.write(baos.toByteArray());// 把数据写入Path文件
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled here, so the caller's bitmap cannot be used after this call.
        recycleBitmaps(bitmap);
        return saveFile;
    }
    
    public static Bitmap decodeSampledBitmap(String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath,opts);
        opts.inJustDecodeBounds = false;//重新设置为false,采样加载bitmap,避免OOM
        int w = opts.outWidth,targetRightW = 1080;
        int h = opts.outHeight,targetMaxH = 1920;
        int sample = 1;
        // Only the longer side is checked against its limit: 1080 for landscape or square, 1920
        // for portrait. For example, 4000x3000 gives 4000/1080 = 3.7, truncated to 3, and
        // 3000x4000 gives 4000/1920 = 2.08, truncated to 2.
        if (w>=h&&w>targetRightW) {
            sample  = (int) (w/(1f*targetRightW));
        } else if (w<h&&h>targetMaxH) {
            sample  = (int) (opts.outHeight/(1f*targetMaxH));
        }
        // The guard keeps the factor at least 1. If the file cannot be decoded, neither branch
        // runs, and the second decodeFile returns null.
        opts.inSampleSize = sample<=0?1:sample;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return BitmapFactory.decodeFile(imagePath,opts);
    }

    /**
     * @param bitmaps 资源对象数组
     */
    public static void recycleBitmaps(Bitmap... bitmaps){
        // Null arrays and null elements are accepted, and already recycled bitmaps are skipped, so
        // recycling the same bitmap twice is harmless.
        if (bitmaps==null) {
            return;
        }
        for(Bitmap bitmap : bitmaps){
            if(bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }
}
