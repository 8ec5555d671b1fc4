/*
 * Static helpers that decode image files, resources and streams with a sample size, crop a bitmap
 * to an exact width and height, and stretch a bitmap to a given size. The crop methods first
 * enlarge a source that is smaller than the target on either side, using the factor that makes it
 * cover both sides. They then cut a window that is centered, or held to the bottom edge in
 * clipBitmapbottom. Every decode and crop method writes its working bitmap into the single static
 * field globalBitmap, so calls from several threads share that one slot.
 */
package com.dorroria.ituji_new.mutimedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description:图片裁剪工具类
 * 
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Scratch slot shared by every static method here; it holds the last decoded or scaled bitmap,
     * and the crop methods set it back to null once the cropped copy exists.
     */
    private static Bitmap globalBitmap = null;

    /**
     * 让Bitmap按比例变小
     * 
     * @param filePath
     *            图片路径
     * @param scale
     *            缩小比率 分辨率降低比例=scale*scale
     * @return 图片
     */
    public static Bitmap getBestBitmap(String filePath, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory keeps one pixel in every scale pixels along each side. For example, scale
        // 2 turns a 4000x3000 file into 2000x1500, a quarter of the pixels; values of 1 or less
        // decode at full size.
        options.inSampleSize = scale;
        try {
            // On OutOfMemoryError the field is cleared, so this returns null.
            globalBitmap = BitmapFactory.decodeFile(filePath,
                options);
        } catch (OutOfMemoryError e) {
            globalBitmap = null;
        }
        return globalBitmap;
    }

    /**
     * Same sampled decode as getBestBitmap, reading from a stream instead of a path; the result is
     * also left in globalBitmap.
     */
    public static Bitmap getBestBitmapfromStream(InputStream iStream, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        try {
            globalBitmap = BitmapFactory.decodeStream(iStream, null, options);
        } catch (OutOfMemoryError e) {
        }
        return globalBitmap;
    }

    /**
     * 让Bitmap按比例变小
     * 
     * @param id
     *            图片资源ID
     * @param scale
     *            缩小比率 分辨率降低比例=scale*scale
     * @return 图片
     */
    public static Bitmap getBestBitmap(Context context, int id, int scale) {
        // Decodes an app resource by id with the same sample size rule.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        try {
            globalBitmap = BitmapFactory.decodeResource(context.getResources(),
                id, options);
        } catch (OutOfMemoryError e) {
        }
        return globalBitmap;
    }

    /**
     * 通过路径裁剪Bitmap
     */
    public static Bitmap clipBitmap(Context context, String path, final int width, final int height) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // With inJustDecodeBounds only the header is read: outWidth and outHeight are filled and
        // no pixel memory is allocated, so large files can be measured cheaply.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int srcWidth = opts.outWidth;// 获取图片的原始宽度
        int srcHeight = opts.outHeight;// 获取图片原始高度

        int startX = 0;
        int startY = 0;
        // Both sides already cover the target, so the full-size image is cropped around its
        // center. For example, 800x600 to 400x400 gives startX 200 and startY 100.
        if (srcWidth >= width && srcHeight >= height) {
            globalBitmap = getBestBitmap(path, 1);
            startX = (srcWidth - width) / 2;
            startY = (srcHeight - height) / 2;
        } else if (srcWidth < width && srcHeight >= height) {
            // 获取比例大小
            // 缩放比例
            final float factor = (float) width / (float) srcWidth;
            final Bitmap bitmap = getBestBitmap(path, 1);
            // A failed full decode (null from getBestBitmap) ends the crop with null before any
            // scaling is tried.
            if (bitmap == null) {
                return null;
            }
            globalBitmap = Bitmap.createScaledBitmap(bitmap, width,
                (int) (srcHeight * factor), false);
            startX = 0;
            startY = ((int) (srcHeight * factor) - height) / 2;
        } else if (srcWidth >= width && srcHeight < height) {
            // 获取比例大小
            // 缩放比例
            final float factor = (float) height / (float) srcHeight;
            final Bitmap bitmap = getBestBitmap(path, 1);
            if (bitmap == null) {
                return null;
            }
            globalBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (srcWidth * factor), height, false);
            startX = ((int) (srcWidth * factor) - width) / 2;
            startY = 0;
        } else if (srcWidth < width && srcHeight < height) {
            // 计算比率
            final float factorw = (float) width / (float) srcWidth;
            final float factorh = (float) height / (float) srcHeight;
            // 取比率大的缩放
            final float factor = Math.max(factorw, factorh);
            final Bitmap bitmap = getBestBitmap(path, 1);
            if (bitmap == null) {
                return null;
            }
            globalBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (srcWidth * factor), (int) (srcHeight * factor), false);
            // 进行切图操作
            startX = ((int) (srcWidth * factor) - width) / 2;
            startY = ((int) (srcHeight * factor) - height) / 2;

        }
        // 从缩放后的图片的指定坐标进行截取
        if (globalBitmap == null) {
            return null;
        }
        final Bitmap bitmaps = Bitmap.createBitmap(globalBitmap, startX, startY,
            width, height);
        // 截取结果可能就是原图本身，此时不能回收
        if (globalBitmap != null && globalBitmap != bitmaps && !globalBitmap.isRecycled()) {
            // Recycling the full decoded or enlarged image frees its pixels at once, so only the
            // cropped copy stays in memory for the caller.
            globalBitmap.recycle();
            globalBitmap = null;
        }
        return bitmaps;
    }

    /**
     * 通过Bitmap裁剪Bitmap
     */
    public static Bitmap clipBitmap(Context context, Bitmap bitmap, final int width, final int height) {

        // Same geometry as the path-based clipBitmap, applied to a bitmap already in memory;
        // bitmap must not be null, since its size is read at once.
        int srcWidth = bitmap.getWidth();// 获取图片的原始宽度
        int srcHeight = bitmap.getHeight();// 获取图片原始高度

        int startX = 0;
        int startY = 0;
        if (srcWidth >= width && srcHeight >= height) {
            // Here the working bitmap is the caller's own bitmap, which is why the end of this
            // method only drops the reference and never recycles it.
            globalBitmap = bitmap;
            startX = (srcWidth - width) / 2;
            startY = (srcHeight - height) / 2;
        } else if (srcWidth < width && srcHeight >= height) {
            // 缩放比例
            final float factor = (float) width / (float) srcWidth;
            final Bitmap tBitmap = bitmap;
            globalBitmap = Bitmap.createScaledBitmap(tBitmap, width,
                (int) (srcHeight * factor), false);
            startX = 0;
            startY = ((int) (srcHeight * factor) - height) / 2;
        } else if (srcWidth >= width && srcHeight < height) {
            // 获取比例大小
            // 缩放比例
            final float factor = (float) height / (float) srcHeight;
            final Bitmap tBitmap = bitmap;
            globalBitmap = Bitmap.createScaledBitmap(tBitmap,
                (int) (srcWidth * factor), height, false);
            startX = ((int) (srcWidth * factor) - width) / 2;
            startY = 0;
        } else if (srcWidth < width && srcHeight < height) {
            // 计算比率
            final float factorw = (float) width / (float) srcWidth;
            final float factorh = (float) height / (float) srcHeight;
            // 取比率大的缩放
            final float factor = Math.max(factorw, factorh);
            final Bitmap tBitmap = bitmap;
            globalBitmap = Bitmap.createScaledBitmap(tBitmap,
                (int) (srcWidth * factor), (int) (srcHeight * factor), false);
            // 进行切图操作
            startX = ((int) (srcWidth * factor) - width) / 2;
            startY = ((int) (srcHeight * factor) - height) / 2;

        }
        // 从缩放后的图片的指定坐标进行截取
        final Bitmap bitmaps = Bitmap.createBitmap(globalBitmap, startX,
            startY, width, height);
        if (globalBitmap != null) {
            // Only the field is cleared; neither the caller's bitmap nor a scaled intermediate is
            // recycled here.
            globalBitmap = null;
        }
        return bitmaps;
    }

    /**
     * * 缩放一张图片
     * 
     * @param mWidth
     * @param mHeight
     * @return 返回一个压缩后的bitmap
     */
    public static Bitmap zoomImage(Bitmap bm, float mWidth, float mHeight) {

        // A null source fails fast with a RuntimeException rather than returning null.
        if (bm == null) {
            throw new RuntimeException("zoomImage:the source of bm is null");
        }
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 设置想要的大小
        float newWidth = mWidth;
        float newHeight = mHeight;

        // 计算缩放比例
        final float scaleWidth = newWidth / width;
        // Width and height get separate factors, so the aspect ratio is not kept. For example,
        // 200x100 to 100x100 gives scaleWidth 0.5 and scaleHeight 1.0, squeezing the image
        // horizontally.
        final float scaleHeight = newHeight / height;
        final Bitmap bitmap = bm;
        // 取得想要缩放的matrix参数
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        try {
            // The last argument turns on filtering for a smoother result. If this allocation runs
            // out of memory, bm keeps the source bitmap, and that source is what the method
            // returns.
            bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        } catch (final OutOfMemoryError e) {

        }
        return bm;

    }

    /**
     * Two-pass decode: the first pass reads only the size, the second decodes with a sample size
     * picked from that size.
     */
    public static Bitmap getBestBitmapfromStreams(InputStream iStream) {
        final BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inSampleSize = 1;
        ops.inJustDecodeBounds = true;
        // The stream is read once into memory so both decode passes see the full data.
        final byte[] data = readFully(iStream);
        if (data == null) {
            return null;
        }
        BitmapFactory.decodeByteArray(data, 0, data.length, ops);
        final int width = ops.outWidth;
        final int height = ops.outHeight;

        final BitmapFactory.Options ops1 = new BitmapFactory.Options();
        int s;
        // Landscape images use width/640 and others width/480. For example, 1920x1080 gives 3 and
        // 1080x1920 gives 2; any width under the divisor gives 0, which BitmapFactory treats as
        // full size.
        if (width > height) {
            s = width / 640;
        } else {
            s = width / 480;
        }
        ops1.inSampleSize = s;
        return BitmapFactory.decodeByteArray(data, 0, data.length, ops1);
    }

    /**
     * Copies the stream to its end in 4 KB chunks; it returns null on any read error and does not
     * close the stream, so the caller still owns it.
     */
    private static byte[] readFully(InputStream in) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
    
    /**
     * 通过Bitmap裁剪Bitmap
     */
    public static Bitmap clipBitmapbottom(Context context, Bitmap bitmap, final int width, final int height) {

        int srcWidth = bitmap.getWidth();// 获取图片的原始宽度
        int srcHeight = bitmap.getHeight();// 获取图片原始高度

        int startX = 0;
        int startY = 0;
        // Unlike clipBitmap, the window here is held to the bottom edge: 800x600 to 400x400 gives
        // startX 200 and startY 200.
        if (srcWidth >= width && srcHeight >= height) {
            globalBitmap = bitmap;
            startX = (srcWidth - width) / 2;
            startY = srcHeight - height;
        } else if (srcWidth < width && srcHeight >= height) {
            // 缩放比例
            final float factor = (float) width / (float) srcWidth;
            final Bitmap tBitmap = bitmap;
            globalBitmap = Bitmap.createScaledBitmap(tBitmap, width,
                (int) (srcHeight * factor), false);
            startX = 0;
            // After widening to the target width, the crop takes the bottom rows of the enlarged
            // image.
            startY = (int) (srcHeight * factor) - height;
        } else if (srcWidth >= width && srcHeight < height) {
            // 获取比例大小
            // 缩放比例
            final float factor = (float) height / (float) srcHeight;
            final Bitmap tBitmap = bitmap;
            globalBitmap = Bitmap.createScaledBitmap(tBitmap,
                (int) (srcWidth * factor), height, false);
            startX = ((int) (srcWidth * factor) - width) / 2;
            startY = 0;
        } else if (srcWidth < width && srcHeight < height) {
            // 计算比率
            final float factorw = (float) width / (float) srcWidth;
            final float factorh = (float) height / (float) srcHeight;
            // 取比率大的缩放
            final float factor = Math.max(factorw, factorh);
            final Bitmap tBitmap = bitmap;
            globalBitmap = Bitmap.createScaledBitmap(tBitmap,
                (int) (srcWidth * factor), (int) (srcHeight * factor), false);
            // 进行切图操作
            startX = ((int) (srcWidth * factor) - width) / 2;
            // When both sides are short, the crop is centered vertically, not held to the bottom
            // as in the first two branches.
            startY = ((int) (srcHeight * factor) - height) / 2;

        }
        // 从缩放后的图片的指定坐标进行截取
        final Bitmap bitmaps = Bitmap.createBitmap(globalBitmap, startX,
            startY, width, height);
        // Only the reference is dropped; the caller's bitmap is left intact.
        if (globalBitmap != null) {
            globalBitmap = null;
        }
        return bitmaps;
    }
}
