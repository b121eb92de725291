/*
 * Configures the shared Universal Image Loader once, in a static initializer, and then displays
 * images into ImageView instances using one of two prepared option sets. The two sets differ only
 * in the drawable shown while loading, on failure and for an empty URI: main_ad for general images
 * and logo for user logos. Both sets come from getFadeOptions. clearCache empties the loader's
 * memory and disk caches. setPicToView writes a Bitmap as a JPEG file into the folder named by
 * ConstantsUtils.SAVE_IMAGES_FOLDER and returns its absolute path.
 */
package com.yh.dzy.entrust.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 加载图片工具类
 * 
 */
public class ImageUtils {
    /**
     * Process-wide loader singleton; it must be initialised by the static block below before any
     * displayImage call, and class loading runs that block before any method here.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions logoOptions;
    static {
        // Runs once, on first use of the class, and needs BaseApplication.getInstance() to return
        // a live context by then. Loads run on six threads at priority 3 (NORM_PRIORITY 5 minus
        // 2). LIFO order makes the most recently requested image load first. Disk cache file names
        // are MD5 hashes of the URI, and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(BaseApplication.getInstance())
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(6).tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader.init(config);
        // Each set uses one drawable for all three placeholder roles: loading, error and empty
        // URI.
        imageOptions = getFadeOptions(R.drawable.main_ad, R.drawable.main_ad, R.drawable.main_ad);
        logoOptions = getFadeOptions(R.drawable.logo, R.drawable.logo, R.drawable.logo);
    }

    public static void loadImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, imageOptions);
    }

    public static void loadUserLogo(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, logoOptions);

    }

    /**
     * <p>
     * 说明：显示图片的动画效果
     * </p>
     * 
     * @param loadingImage
     * @param errorImage
     * @param emptyImage
     * @return DisplayImageOptions
     */
    private static DisplayImageOptions getFadeOptions(int loadingImage, int errorImage, int emptyImage) {
        // Images are cached in memory and on disk, scaled to exactly fill the target view, and
        // decoded as RGB_565 (2 bytes per pixel instead of 4). Loading starts after a 100 ms
        // delay. The built options carry the last displayer set, the 1000 ms fade-in.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
                .showImageOnFail(errorImage).showImageForEmptyUri(emptyImage).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).displayer(new RoundedBitmapDisplayer(50))
                .displayer(new FadeInBitmapDisplayer(1000)).build();
        return options;
    }

    /**
     * <p>
     * 说明:清理缓存
     * </p>
     */
    public static void clearCache() {
        // Clears both cache levels, so a later displayImage must load again from the source URI.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }

    /**
     * <p>
     * 说明：把bitmap缓存到本地
     * </p>
     * 
     * @param mBitmap
     */
    public static String setPicToView(Bitmap mBitmap) {
        FileOutputStream out = null;
        // mkdir creates only the last directory level, so the parent path must already exist;
        // otherwise opening the stream below fails and null is returned.
        File dir = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // 用当前时间毫秒数作为文件名
        File file = new File(dir, Calendar.getInstance().getTimeInMillis() + ".jpg");
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Flushes and closes in finally so the stream is released on both the success and the
            // failure path; an IOException here is only logged, and the path is still returned.
            try {
                if (null != out) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // a file that could not be opened returns null above
        return file.getAbsolutePath();
    }
}
