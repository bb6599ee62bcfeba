/*
 * Wraps the Universal Image Loader singleton with preset display options for avatars, product
 * pictures, splash images and view backgrounds. initImageLoader must run once before any other
 * method, because every other method goes through ImageLoader.getInstance(), which throws
 * IllegalStateException until it has a configuration. Calls that pass no options fall back to the
 * defaults set there: RGB_565 decoding, memory and disk caching, and the default product drawable
 * for a failed or empty URL. The asynchronous methods either hand the ImageView to the loader or
 * receive the bitmap in a listener and set it as a view background. The loadImgSync overloads
 * block the calling thread and return the bitmap.
 */
package com.dalrolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalrolor.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * UniversalImageLoader 图片工具类
 */
public final class  ImageManager {
    /**
     * Despite the field name, memory caching is off, so each use decodes the image again from its
     * disk copy. loadImgSync(String) reads this field, and because it is public and not final,
     * assigning a new value changes that overload for every caller.
     */
    public static DisplayImageOptions imgOptionsInMemoryOnDisc = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisc(true).build();

    /**
     * Private constructor, so other classes cannot create an instance; every member is used
     * statically.
     */
    private ImageManager() {

    }


    /**
     * @说明：所有url图片请求根接口
     * 普通加载图片
     */
    public static void displayImg(String url, ImageView imgSubView) {
        // No options are passed, so the loader applies the defaultDisplayImageOptions set in
        // initImageLoader. The request is tied to the view, so a later request for the same
        // ImageView takes its place.
        ImageLoader.getInstance().displayImage(url, imgSubView);
    }
    public static void loadImgSetSplashScreen(String url, ImageView imgSubView) {
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }
    /**
     * @说明：加载用户头像
     */
    public static void displayUserHeadImg(String url, ImageView imgSubView) {
        // imageScaleType is set twice; the builder keeps the last value, so EXACTLY applies, which
        // scales down to the view size but never stretches up. One small avatar drawable covers
        // loading, a null or empty URL and failure. Unlike the product helpers, avatars are also
        // kept in the memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.hehua_touxiang_small).showImageForEmptyUri(R.drawable.hehua_touxiang_small)
                .showImageOnFail(R.drawable.hehua_touxiang_small)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(url, imgSubView, options);
    }

    /**
     *
     * @说明：加载产品图片/商品图片
     * @param imgSubView
     */
    public static void displayProductBigImg(String url, ImageView imgSubView) {

        // Options are rebuilt on every call. Memory caching is off, so showing the same product
        // again re-decodes the disk copy. As with the avatar, the second imageScaleType call wins
        // and EXACTLY applies. The full-size default product drawable covers loading, empty URL
        // and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnLoading(R.drawable.hehua_default_product)
                .showImageForEmptyUri(R.drawable.hehua_default_product)
                .showImageOnFail(R.drawable.hehua_default_product)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imgSubView, options);

    }
    /**
     *
     * @说明：加载产品图片/商品图片
     */
    public static void displayProductSmallImg(String url, ImageView imgSubView) {

        // The settings match displayProductBigImg; the only difference is that the small product
        // drawable covers loading, empty URL and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageForEmptyUri(R.drawable.hehua_default_product_small)
                .showImageOnLoading(R.drawable.hehua_default_product_small)
                .showImageOnFail(R.drawable.hehua_default_product_small)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();

        ImageLoader.getInstance().displayImage(url, imgSubView, options);

    }
    /**
     * @说明：加载bitmap设置布局背景
     */
    public static void displayBgProduceImg(String url, final View v) {
        // No loading placeholder is set. loadImage has no view to draw into, so the empty-URL and
        // failure drawables never reach v, and only a decoded bitmap changes its background.
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageForEmptyUri(R.drawable.hehua_default_product_small)
                .showImageOnFail(R.drawable.hehua_default_product_small)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();
        // loadImage is given no view or target size, so the decode size is bounded by the 480x800
        // memoryCacheExtraOptions from the configuration.
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the current background untouched. v is captured as final so
                // that the listener, which runs after this method has returned, can still reach
                // it.
                if (loadedImage != null) {
                    // The deprecated BitmapDrawable(Bitmap) constructor takes no Resources, so no
                    // target density is set on the drawable.
                    BitmapDrawable bd = new BitmapDrawable(loadedImage);
                    v.setBackgroundDrawable(bd);
                }
            }
        });
    }
    /**
     * @说明：加载bitmap加载图片设置背景
     */
    public static void loadImgSetBackground(String url, final View v) {
        // This follows the same background path as displayBgProduceImg but uses the global default
        // options. The bitmap is therefore also kept in the memory cache and decoded as RGB_565.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    BitmapDrawable bd = new BitmapDrawable(loadedImage);
                    v.setBackgroundDrawable(bd);
                }
            }
        });
    }
    /**
     * @说明：同步加载图片 可以自定义targetSize和options
     *
     */
    public static Bitmap loadImgSync(String url, ImageSize targetSize, DisplayImageOptions options) {

        // Blocks until the image is read from cache or downloaded and decoded to fit targetSize.
        // The loader returns null when loading fails.
        return ImageLoader.getInstance().loadImageSync(url, targetSize, options);
    }

    /**
     * @说明：同步加载图片 可以自定义targetSize
     *
     */
    public static Bitmap loadImgSync(String url, ImageSize targetSize) {
        // Null options make the loader use the defaults from initImageLoader.
        return ImageLoader.getInstance().loadImageSync(url, targetSize, null);
    }

    /**
     * @说明：同步加载图片 可以自定义options
     *
     */
    public static Bitmap loadImgSync(String url, DisplayImageOptions options) {
        // With no target size, the decoded bitmap is bounded by the 480x800 limit from the
        // configuration.
        return ImageLoader.getInstance().loadImageSync(url, options);
    }

    /**
     * @说明：同步加载图片 使用默认options
     *
     */
    public static Bitmap loadImgSync(String url) {
        //若默认options需要更改则对应更改loadImgSync(String url, DisplayImageOptions options)
        return ImageLoader.getInstance().loadImageSync(url, imgOptionsInMemoryOnDisc);
    }

    /**
     * @说明：缩放图片
     *
     * @param w
     */
    public static void loadImgDetail(String url, final View v, final int w, final int h) {
        // The bitmap is loaded with the default options, bounded by 480x800, and then resized to
        // exactly w by h regardless of aspect ratio. For example, a 480x320 image with w=240 and
        // h=240 comes out 240x240, squeezed horizontally.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // filter is false, so pixels are sampled without smoothing. w and h must be
                    // positive, or createScaledBitmap throws IllegalArgumentException inside the
                    // listener callback.
                    Bitmap btm2 = Bitmap.createScaledBitmap(loadedImage, w, h, false);
                    BitmapDrawable bd = new BitmapDrawable(btm2);
                    v.setBackgroundDrawable(bd);
                }
            }
        });
    }

    /**
     * 启动页图片
     *
     */
    public static DisplayImageOptions getSplashDisplayOptions() {
        // Builds a new options object on each call, with both memory and disk caching on. The
        // splash drawable replaces a missing or failed image. No loading placeholder or
        // bitmapConfig is set, so the builder's own defaults apply.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageForEmptyUri(R.drawable.hehua_img_splash)
                .showImageOnFail(R.drawable.hehua_img_splash)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        return options;
    }

    //************************非圆角头像加载---------------------------
    /** 创建ImageLoader option */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultResId) {
        // Delegates with disk caching turned on.
        return createNoRoundedDisplayImageOptions(defaultResId, true);
    }

    /** 创建ImageLoader option */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultResId, boolean isCacheOnDisc) {
        DisplayImageOptions hehua_options_no_error;
        int res = defaultResId;
        // One resource id serves as the loading, empty-URL and failure image.
        // considerExifParams(true) makes the decoder rotate or flip the image by its EXIF
        // orientation. Memory caching is always off; only the disk flag varies between callers.
        hehua_options_no_error = new DisplayImageOptions.Builder().delayBeforeLoading(0)
                .showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).cacheInMemory(false)
                .cacheOnDisc(isCacheOnDisc).considerExifParams(true).
                bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return hehua_options_no_error;
    }
    /**
     * 初始化Universal Image Loader
     *
     * @说明：全局ImageLoader
     */
    public static void initImageLoader(Context context) {
        // These become the defaults for every request that passes no options. RGB_565 uses 2 bytes
        // per pixel instead of 4, so a 480x800 bitmap takes 768,000 bytes rather than 1,536,000.
        DisplayImageOptions disImgOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.hehua_default_product)
                .showImageForEmptyUri(R.drawable.hehua_default_product)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // StorageUtils returns the app's external cache directory when it is usable and otherwise
        // the internal one. The UnlimitedDiskCache files live in that directory.
        File cacheDir = StorageUtils.getCacheDirectory(context);      //缓存文件夹路径
        //加入DiskCache
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder
                (context)
                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 1) // 加载线程优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))  // 内存缓存：LRU，2MB
                .memoryCacheSize(2 * 1024 * 1024) // 内存缓存容量：2MB
                .discCache(new UnlimitedDiskCache(cacheDir))  //无限制，即原有的机制
                .discCacheSize(80 * 1024 * 1024) // 磁盘缓存容量：80MB
                .discCacheFileCount(100) // 磁盘缓存文件数量
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(disImgOptions)
                .build();
        // The loader accepts the first configuration and ignores later init calls, so this must
        // run before any display or load. With a 2,097,152-byte LRU cache and only one size kept
        // per URI, about two 768,000-byte RGB_565 bitmaps of 480x800 fit in memory at once. Three
        // worker threads run at priority 4 in FIFO order, and disk files are named by the MD5 of
        // the URL.
        ImageLoader.getInstance().init(configuration);
    }

}
