/*
 * Wraps the shared Universal Image Loader behind a lazily created singleton that holds three
 * prebuilt DisplayImageOptions sets, all disk-cached, not memory-cached, EXIF-aware, decoded with
 * an integer sample factor and as RGB_565. The constructor builds all three sets, so every display
 * or load method can use them at once. The display methods bind a URL to a view through the
 * loader. The loadImageByImageSize family instead loads a bitmap at a bounded size and sets it on
 * the view from a listener. Local file paths are turned into file URIs and sent through the same
 * sized loaders, and displaySaveImage also writes the loaded bitmap into ACache.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.XListView;
import com.dorroria.ituji_new.widget.roundimage.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sysazo.qxzs.R;

import java.io.File;

public class ImageCacheUtil {

    /**
     * Set on the first getInstance call; the constructor is public, so other callers can still
     * create separate instances, each with its own option objects.
     */
    private static ImageCacheUtil uniqueInstance = null;
    /**
     * Taken from ImageLoader.getInstance(), so it is the process-wide loader, which must be
     * initialised with a configuration before any call here works.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options1;   //加载中、失败时显示占位图

    private DisplayImageOptions options2;   //加载中、失败时显示透明图
    /**
     * Has no placeholder for loading, empty URI or failure, and only displaySaveImage uses it.
     */
    private DisplayImageOptions options3;   //存储图片的

    /**
     * Builds all three option sets eagerly; the set methods are public, so calling one again
     * replaces that set for every later call on this instance.
     */
    public ImageCacheUtil() {
        imageLoader = ImageLoader.getInstance();
        setLoaderParam();
        setLoaderParam2();
        setLoaderParam3();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ImageCacheUtil getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ImageCacheUtil();
        }
        return uniqueInstance;
    }

    //加载中、失败时显示占位图
    public void setLoaderParam() {
        // The shadow drawable shows while loading, for a null or empty URL and on failure; memory
        // caching is off, so every display decodes again from the disk cache or the network.
        options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hot_trip_shadow)
                .showImageForEmptyUri(R.drawable.hot_trip_shadow)
                .showImageOnFail(R.drawable.hot_trip_shadow)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    //加载中、失败时显示透明图
    public void setLoaderParam2() {
        // Same as options1 except that the placeholders are the transparent colour, so the view
        // looks empty while a separate progress bar is shown.
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)   //一般用EXACTLY
                .bitmapConfig(Bitmap.Config.RGB_565)   //占内存小
                .build();  //构建完成
    }

    //无占位图
    public void setLoaderParam3() {
        options3 = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)   //一般用EXACTLY
                .bitmapConfig(Bitmap.Config.RGB_565)   //占内存小
                .build();  //构建完成
    }

    //显示图片
    public void displayImage(String url, ImageView imageView) {
        // Delegates to displayImageWithViews, so it uses options1 and its shadow placeholder.
        displayImageWithViews(url, imageView);
    }

    //显示圆形图片
    public void displayHeaderImage1(String url, CircleImageView imageView) {
        // Only the parameter type differs from displayImage; the call takes the same options1
        // path.
        displayImageWithViews(url, imageView);
    }

    //显示圆角图片
    public void displayHeaderImage2(String url, RoundedImageView imageView) {
        displayImageWithViews(url, imageView);
    }


    //显示图片
    public void displayImageWithViews(String url, ImageView imageView) {
        // The loader ties the request to the view, so a recycled list view ends up showing the
        // image for its latest URL rather than an earlier one.
        imageLoader.displayImage(url, imageView, options1);
    }

    //显示图片（带有progress显示进度的）
    public void displayImageWithProgress(String url, final ImageView imageView, final ProgressBar progressBar) {
        // The bar is shown when loading starts and hidden in each of the three end callbacks, so
        // it does not stay up after the request ends; no progress listener is passed, so only its
        // visibility changes.
        imageLoader.displayImage(url, imageView, options2, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //圆角ImageView显示图片（带有progress显示进度的）
    public void displayImageWithProgress1(String url, final RoundedImageView imageView, final ProgressBar progressBar) {
        // Unlike displayImageWithProgress, this uses options1, so the shadow placeholder shows
        // under the bar, and it also reports a percentage; onLoadingCancelled leaves the bar as it
        // is.
        imageLoader.displayImage(url, imageView, options1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
                // Resets the bar to zero so a reused bar does not start from the value of a
                // previous image.
                progressBar.setProgress(0);
            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Scales bytes to a 0–100 value, e.g. current 512 of total 2048 gives round(25.0)
                // = 25.
                progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });
    }

    //按指定尺寸加载图片
    public void loadImageByImageSize(int width, int height, final String picUrl, final ImageView iv) {
        // The third argument is a rotation of 0 degrees; width and height are the target size that
        // the integer sample factor is chosen against.
        ImageSize imageSize = new ImageSize(width, height, 0);
        // loadImage is not bound to iv, so the options1 placeholders never appear on it, and a
        // later request for the same view does not cancel this one; whichever load finishes last
        // sets the bitmap.
        imageLoader.loadImage(picUrl, imageSize, options1, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                iv.setImageBitmap(loadedImage);
            }
        });
    }

    //按指定尺寸加载圆形图片
    public void loadHeadImageByImageSize(int width, int height, final String picUrl, final CircleImageView iv) {
        // Same flow as loadImageByImageSize, typed for CircleImageView.
        ImageSize imageSize = new ImageSize(width, height, 0);
        imageLoader.loadImage(picUrl, imageSize, options1, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                iv.setImageBitmap(loadedImage);
            }
        });
    }

    //显示图片
    public void loadImageByImageSize1(int width, int height, final String picUrl, final ImageView iv) {
        ImageSize imageSize = new ImageSize(width, height, 0);  //加载的最大尺寸，比图片大时图片不会放大
        imageLoader.loadImage(picUrl, imageSize, options1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // Stores the URL as the view's tag when loading starts; the completion callback
                // compares against it.
                iv.setTag(picUrl);
                // A gray colour fills the view while loading, because options1 placeholders are
                // not applied to a load that is not bound to a view.
                iv.setImageResource(R.color.rider_detail_light_gray_text_color);
            }

            // On failure the gray fill stays.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {


            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                // If the view was reused for another URL since this load started, its tag no
                // longer matches and the late bitmap is dropped.
                if (picUrl.equals(iv.getTag())) {
                    iv.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    //显示图片
    public void loadImageByImageSize2(int width, int height, final String picUrl, final ImageView iv) {
        ImageSize imageSize = new ImageSize(width, height, 0);
        //下载后马上缩放
        imageLoader.loadImage(picUrl, imageSize, options1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                iv.setTag(picUrl);
                iv.setImageResource(R.color.rider_detail_light_gray_text_color);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                if (picUrl.equals(iv.getTag())) {
                    //显示缩放后的图片
                    Bitmap bt = ThumbnailUtils.extractThumbnail(loadedImage, 200, 200,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    // extractThumbnail centre-crops to exactly 200x200 whatever width and height
                    // were requested, and OPTIONS_RECYCLE_INPUT recycles loadedImage when a new
                    // bitmap is made; a null result leaves the gray fill.
                    if (bt != null) {
                        iv.setImageBitmap(bt);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    //快速滑动时暂停加载图片
    public void setPauseOrScroll(XListView lv) {
        // With false, true, loading keeps going during slow touch scrolling, pauses during a fling
        // and resumes when scrolling stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        lv.setOnScrollListener(listener);
    }

    //快速滑动时暂停加载图片
    public void setGvPauseOrScroll(GridView gv) {
        // Same pause-on-fling setting for a grid; setOnScrollListener replaces any scroll listener
        // the grid already had.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        gv.setOnScrollListener(listener);

    }

    /**
     * 常规图片加载（用于一般参数）
     *
     * @param withRate   宽度 压缩比例
     * @param heightRate 高度 压缩比例
     */
    public void loadCommonLocalImage(String imagePath, ImageView iv, int withRate, int heightRate) {
        // fromFile percent-encodes the path and Uri.decode turns the escapes back into raw
        // characters before the loader gets it. The size is screenWidth / withRate by screenWidth
        // / heightRate, e.g. 1080 / 3 = 360 by 1080 / 2 = 540. A zero rate or a null path throws,
        // and the empty catch swallows it, so nothing loads.
        try {
            File file = new File(imagePath);
            String finalPath;
            //让图片显示在ImageView中
            finalPath = Uri.decode(Uri.fromFile(file).toString());
            loadImageByImageSize(MApplication.screenWidth / withRate, MApplication.screenWidth / heightRate, finalPath, iv);
        } catch (Exception e) {

        }
    }

    /**
     * 常规图片加载（用于一般参数）
     *
     * @param withRate   宽度 压缩比例
     * @param heightRate 高度 压缩比例
     */
    public void loadCircleLocalImage(String imagePath, CircleImageView iv, int withRate, int heightRate) {
        // Same path conversion and size rule as loadCommonLocalImage, ending in the
        // CircleImageView loader.
        try {
            File file = new File(imagePath);
            String finalPath;  //让图片显示在ImageView中
            finalPath = Uri.decode(Uri.fromFile(file).toString());
            loadHeadImageByImageSize(MApplication.screenWidth / withRate, MApplication.screenWidth / heightRate, finalPath, iv);
        } catch (Exception e) {

        }
    }

    //显示图片并缓存为启动图
    public void displaySaveImage(String url, final ImageView imageView, final Context context) {
        // Uses options3, so no placeholder is shown. Only a non-null loaded bitmap is stored,
        // under the key splashPic, with splashswitch set to "1". On failure or cancel nothing is
        // stored and the view is not touched by the listener.
        imageLoader.displayImage(url, imageView, options3, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    ACache.get(context).put("splashPic", bitmap);
                    ACache.get(context).put("splashswitch", "1");
                    imageView.setImageBitmap(bitmap);

                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, null);
    }
}
