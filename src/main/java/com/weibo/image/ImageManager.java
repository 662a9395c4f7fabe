/*
 * A static front end over Universal Image Loader. init must run first, because every other method
 * uses the shared appContext and imageLoader that initLoader sets. initLoader configures the
 * loader once with an LRU memory cache, a disk cache from createDiskCache and RGB_565 decode
 * defaults. display and displayWithSize pass requests to the loader and print any exception or
 * OutOfMemoryError instead of throwing. ImageRequestBuilder collects per-request settings, turns
 * them into DisplayImageOptions with a displayer chosen by display mode, and sends them to one of
 * those two methods. loadBitmap reads only the memory and disk caches and never starts a download.
 */
package com.weibo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.weibo.image.ext.cache.key.SafeKeyGenerator;
import com.weibo.image.ext.core.background.BackgroundDisplayer;
import com.weibo.image.ext.core.background.ImageSwitcherTarget;
import com.weibo.image.ext.core.display.AlphaFadeDisplayer;
import com.weibo.image.ext.core.display.BlurDisplayer;
import com.weibo.image.ext.core.display.BlurFadeDisplayer;
import com.weibo.image.ext.core.display.CircleBlurDisplayer;
import com.weibo.image.ext.core.display.CircleBorderDisplayer;
import com.weibo.image.ext.core.display.CircleFadeDisplayer;
import com.weibo.image.ext.core.display.RoundedBlurDisplayer;
import com.weibo.image.ext.core.display.RoundedFadeDisplayer;
import com.weibo.image.ext.core.display.VignetteBlurDisplayer;
import com.weibo.image.ext.core.display.VignetteDisplayer;
import com.weibo.image.ext.core.display.VignetteFadeDisplayer;

import java.io.File;
import java.io.IOException;

public final class ImageManager
{
  /**
   * Both fields stay null until init runs. Calling any other static method before that throws
   * NullPointerException.
   */
  private static Context appContext;
  private static ImageLoader imageLoader;

  // Looks in the memory cache first, then decodes the file from the disk cache.
  public static Bitmap loadBitmap(String url)
  {
    Bitmap result = null;
    // A null url returns null without touching the loader.
    if (url != null)
    {
      Bitmap cached;
      if (url == null)
        cached = null;
      else
        cached = imageLoader.getMemoryCache().get(buildCacheKey(url, 
          new NonViewAware(getScreenSize(), ViewScaleType.CROP)));
      if ((cached != null) && (!cached.isRecycled()))
      {
        result = cached;
      }
      else if (url != null)
      {
        // The disk cache is keyed by the raw url, not by size, so any previously downloaded file
        // counts.
        File cachedFile = imageLoader.getDiskCache().get(url);
        if ((cachedFile != null) && (cachedFile.exists()))
        {
          ImageSize screenSize = getScreenSize();
          // The cached file is decoded through a file-scheme URI at screen size, synchronously on
          // the caller's thread.
          result = imageLoader.loadImageSync(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(cachedFile.getAbsolutePath()), screenSize);
          if ((result != null) && (!result.isRecycled()))
          {
            // The bitmap is stored under the same key the lookup above used, so the next call for
            // this url is a memory hit.
            String cacheKey = buildCacheKey(url, new NonViewAware(getScreenSize(), ViewScaleType.CROP));
            imageLoader.getMemoryCache().put(cacheKey, result);
          }
        }
        else
        {
          result = null;
        }
      }
    }
    return result;
  }

  /**
   * Uses cachePath when it is non-empty, otherwise StorageUtils.getCacheDirectory(context), which is also passed as
   * the second directory either way.
   */
  private static com.nostra13.universalimageloader.cache.disc.DiskCache createDiskCache(Context context, String cachePath, com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator nameGenerator)
  {
    File defaultDir = StorageUtils.getCacheDirectory(context);
    File cacheDir;
    if (!TextUtils.isEmpty(cachePath))
      cacheDir = new File(cachePath);
    else
      cacheDir = defaultDir;
    com.nostra13.universalimageloader.cache.disc.DiskCache diskCache;
    try
    {
      // 134217728 bytes is 128 MiB (128 × 1024 × 1024). The trailing 0 is the file-count argument
      // passed to LruDiskCache.
      diskCache = new LruDiskCache(cacheDir, defaultDir, nameGenerator, 134217728L, 0);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      diskCache = null;
    }
    // When LruDiskCache's constructor throws IOException, UnlimitedDiskCache is built with the same directories and name
    // generator, so the method does not return null.
    if (diskCache == null)
      diskCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir, defaultDir, nameGenerator);
    return diskCache;
  }

  private static String buildCacheKey(String url, com.nostra13.universalimageloader.core.imageaware.ImageAware target)
  {
    // Without a view target, a screen-sized, crop-scaled target is used.
    if (target == null)
      target = new NonViewAware(url, getScreenSize(), ViewScaleType.CROP);
    // The key combines the url with the target size the loader resolves for that view against the
    // screen. The same url shown at two sizes therefore gets two memory entries.
    return com.nostra13.universalimageloader.utils.MemoryCacheUtils.generateKey(url, com.nostra13.universalimageloader.utils.ImageSizeUtils.defineTargetSizeForView(target, getScreenSize()));
  }

  public static void resume()
  {
    // Releases tasks held back by pause. It needs init to have run.
    imageLoader.resume();
  }

  public static void display(String url, View view, DisplayImageOptions options, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener loadingListener)
  {
    try
    {
      // ImageView gets a standard view wrapper and ImageSwitcher its own target. Any other view
      // type is wrapped in BackgroundDisplayer.
      if ((view instanceof ImageView))
        imageLoader.displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware((ImageView)view), options, listener, loadingListener);
      else if ((view instanceof ImageSwitcher))
        imageLoader.displayImage(url, new ImageSwitcherTarget(view), options, listener, loadingListener);
      else
        imageLoader.displayImage(url, new BackgroundDisplayer(view), options, listener, loadingListener);
    }
    catch (OutOfMemoryError e)
    {
      // Errors are printed and swallowed, so callers get no failure signal from this method
      // itself.
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void displayWithResources(String url, View view, int resId, int displayMode)
  {
    // The same resource id goes in as loading resource, width and height. buildDisplayer feeds
    // width and height to the int overloads of the fail and empty-URI images, so all three states
    // use resId. Both listeners are null, so no callbacks fire.
    builder(url).setLoadingRes(resId).setWidth(resId).setHeight(resId).setDisplayMode(displayMode).setListener(null).setLoadingListener(null).into(view);
  }

  public static void displayWithSize(String url, ImageSize targetSize, DisplayImageOptions options, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener loadingListener)
  {
    try
    {
      // loadImage decodes to targetSize without binding any view. The result reaches the caller
      // only through listener.
      imageLoader.loadImage(url, targetSize, options, listener, loadingListener);
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static ImageRequestBuilder builder(String url)
  {
    return new ImageRequestBuilder(url);
  }

  public static void destroy()
  {
    // destroy clears the loader's configuration, so a later init passes the isInited check and
    // configures it again.
    imageLoader.destroy();
  }

  private static ImageSize getScreenSize()
  {
    // This size is used for every memory-cache key and for decoding files in loadBitmap, so it
    // depends on appContext from init.
    DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
    return new ImageSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
  }

  /**
   * Each call replaces appContext. The loader is configured only while imageLoader.isInited() returns
   * false.
   */
  private static synchronized void initLoader(Context context, String cachePath)
  {
    appContext = context;
    imageLoader = ImageLoader.getInstance();
    if (!imageLoader.isInited())
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves decoded bitmap
      // memory. inSampleSize 1 decodes at full resolution.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inSampleSize = 1;
      // For example, a 256 MiB heap gives a 64 MiB memory cache. The pool has one thread more than
      // the core count, so 4 cores give 5 threads. LIFO starts the newest request first. Default
      // options cache in memory and on disk and scale EXACTLY.
      long maxMemory = Runtime.getRuntime().maxMemory();
      // A quarter of the heap goes to the memory cache.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).denyCacheImageMultipleSizesInMemory().threadPoolSize(1 + Runtime.getRuntime().availableProcessors()).tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(createDiskCache(context, cachePath, new SafeKeyGenerator())).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache((int)(0.25F * (float)maxMemory))).defaultDisplayImageOptions(new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).cacheOnDisk(true).decodingOptions(options).build()).build();
      // Runs only on the first call. Later calls skip this block and keep the first cache path and
      // configuration.
      imageLoader.init(config);
    }
  }

  /**
   * init and initLoader both lock the ImageManager class. Two threads therefore cannot both see
   * the loader uninitialized and configure it twice.
   */
  public static synchronized void init(Context context, String cachePath)
  {
    initLoader(context, cachePath);
  }

  public static void pause()
  {
    // New load tasks wait until resume. Tasks that are already running continue.
    imageLoader.pause();
  }

  public static abstract class SimpleImageListener
    extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
  {
    /**
     * Final and empty, so subclasses can never receive load failures through this class.
     */
    public final void onLoadingFailed(String url, View view, com.nostra13.universalimageloader.core.assist.FailReason result)
    {
    }

    public void onLoadingComplete(String url, View view, Bitmap bitmap)
    {
      // Drops the view, so subclasses override onImageLoaded and see only the url and the bitmap.
      onImageLoaded(url, bitmap);
    }

    public void onImageLoaded(String url, Bitmap bitmap)
    {
    }
  }

  public static final class ImageRequestBuilder
  {
    /**
     * Fields with no setter in this class keep these defaults for every request. That includes
     * animate and rotation. maxHeight and maxWidth are the fade durations, set by setFadeDuration.
     */
    private boolean animate = true;
    private boolean animateFirst = true;
    /**
     * Used only by the blur displayers, modes 64, 66, 68, 72 and 80.
     */
    private int cornerRadius = 10;
    private boolean cacheInMemory = true;
    private boolean cacheOnDisk = true;
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private Drawable defaultDrawable;
    /**
     * 1 matches no case in buildDisplayer, so a builder whose mode is never set uses
     * SimpleBitmapDisplayer.
     */
    private int displayMode = 1;
    private Drawable failDrawable;
    private boolean flipHorizontal = false;
    /**
     * Zero unless set. buildDisplayer then copies loadingRes into it.
     */
    private int height;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener;
    private int loadingRes;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener loadingListener;
    private Drawable loadingDrawable;
    private int maxHeight = 500;
    private int maxWidth = 500;
    /**
     * Used by the rounded and vignette displayers, modes 4, 6, 8, 10, 68 and 72.
     */
    private int radius = 5;
    private boolean resetView = true;
    private float rotation = 0.0F;
    private com.nostra13.universalimageloader.core.assist.ImageScaleType scaleType = com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY;
    private ImageSize targetSize;
    private int width;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float skewX = 0.0F;
    private String url;

    ImageRequestBuilder(String url)
    {
      this.url = url;
      // Same RGB_565, full-resolution decode defaults as initLoader. useLowQuality later raises
      // inSampleSize on this same object.
      this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      this.decodeOptions.inSampleSize = 1;
    }

    // Picks the displayer for the requested display mode; unknown modes use the default one.
    private DisplayImageOptions buildDisplayer()
    {
      // Unset width and height fall back to loadingRes: setLoadingRes(R) alone makes both R. These
      // fallbacks write into the builder's fields, so a second build sees the filled values.
      if (this.width <= 0)
        this.width = this.loadingRes;
      if (this.height <= 0)
        this.height = this.loadingRes;
      if (this.loadingDrawable == null)
        this.loadingDrawable = this.defaultDrawable;
      if (this.failDrawable == null)
        this.failDrawable = this.defaultDrawable;
      // The int overloads come after the Drawable ones. width becomes the fail image resource,
      // height the empty-URI resource and loadingRes the loading resource. Memory and disk caching
      // are switched on here whatever the builder's cache fields hold.
      DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().showImageOnFail(this.loadingDrawable).showImageForEmptyUri(this.failDrawable).showImageOnLoading(this.defaultDrawable).showImageOnFail(this.width).showImageForEmptyUri(this.height).showImageOnLoading(this.loadingRes).imageScaleType(this.scaleType).resetViewBeforeLoading(true).cacheInMemory(true).decodingOptions(this.decodeOptions).cacheOnDisk(true);
      DisplayImageOptions options;
      // Each case maps to one displayer. Combined displayers sit at sums of the single ones: 66 =
      // 64 blur + 2 fade, and 68 = 64 + 4 rounded. Mode 3 shares the fade displayer with 2. 1 and
      // any other unlisted value use the default.
      switch (this.displayMode)
      {
      case 2:
      case 3:
        // maxHeight is the fade duration. The three flags fill FadeInBitmapDisplayer's
        // animate-from-network, from-disk and from-memory arguments. With the defaults (true,
        // true, false), cached memory hits appear without fading.
        options = optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).build();
        break;
      case 4:
        options = optionsBuilder.displayer(new com.weibo.image.ext.core.display.RoundedDisplayer(this.radius)).build();
        break;
      case 6:
        // This displayer also receives rotation and scaleX. Of those two, only scaleX has a setter
        // here.
        options = optionsBuilder.displayer(new RoundedFadeDisplayer(this.radius, this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal, this.rotation, this.scaleX)).build();
        break;
      case 8:
        options = optionsBuilder.displayer(new VignetteDisplayer(this.radius)).build();
        break;
      case 10:
        options = optionsBuilder.displayer(new VignetteFadeDisplayer(this.radius, this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).build();
        break;
      case 16:
        options = optionsBuilder.displayer(new com.weibo.image.ext.core.display.CircleDisplayer()).build();
        break;
      case 18:
        options = optionsBuilder.displayer(new CircleFadeDisplayer(this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).build();
        break;
      case 32:
        options = optionsBuilder.displayer(new CircleBorderDisplayer()).build();
        break;
      case 64:
        options = optionsBuilder.displayer(new BlurDisplayer(this.cornerRadius)).build();
        break;
      case 66:
        options = optionsBuilder.displayer(new BlurFadeDisplayer(this.cornerRadius, this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).build();
        break;
      case 68:
        options = optionsBuilder.displayer(new RoundedBlurDisplayer(this.radius, this.cornerRadius)).build();
        break;
      case 72:
        options = optionsBuilder.displayer(new VignetteBlurDisplayer(this.radius, this.cornerRadius)).build();
        break;
      case 80:
        options = optionsBuilder.displayer(new CircleBlurDisplayer(this.cornerRadius)).build();
        break;
      case 128:
        // Only mode 128 reads maxWidth and the animateFirst, cacheOnDisk, resetView, scaleY and
        // skewX fields.
        options = optionsBuilder.displayer(new AlphaFadeDisplayer(this.maxWidth, this.animateFirst, this.cacheOnDisk, this.resetView, this.scaleY, this.skewX)).build();
        break;
      default:
        options = optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
        break;
      }
      return options;
    }

    public final void loadInto()
    {
      // Loads without a view, at targetSize. With no setter for it, that value is null here.
      ImageManager.displayWithSize(this.url, this.targetSize, buildDisplayer(), this.listener, this.loadingListener);
    }

    public final ImageRequestBuilder setCornerRadius(int cornerRadius)
    {
      this.cornerRadius = cornerRadius;
      return this;
    }

    public final ImageRequestBuilder setDefaultDrawable(Drawable drawable)
    {
      this.defaultDrawable = drawable;
      return this;
    }

    public final ImageRequestBuilder setDisplayMode(int displayMode)
    {
      this.displayMode = displayMode;
      return this;
    }

    public final ImageRequestBuilder setFadeDuration(int fadeDuration)
    {
      // maxHeight times the fade displayers, maxWidth the alpha fade of mode 128.
      this.maxHeight = fadeDuration;
      this.maxWidth = fadeDuration;
      return this;
    }

    public final ImageRequestBuilder setHeight(int height)
    {
      this.height = height;
      return this;
    }

    public final ImageRequestBuilder setListener(com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener)
    {
      this.listener = listener;
      return this;
    }

    public final ImageRequestBuilder setLoadingListener(com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener loadingListener)
    {
      this.loadingListener = loadingListener;
      return this;
    }

    public final ImageRequestBuilder setLoadingRes(int loadingRes)
    {
      this.loadingRes = loadingRes;
      return this;
    }

    public final ImageRequestBuilder setRadius(int radius)
    {
      this.radius = radius;
      return this;
    }

    public final ImageRequestBuilder setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType scaleType)
    {
      this.scaleType = scaleType;
      return this;
    }

    public final ImageRequestBuilder setScaleX(float scaleX)
    {
      this.scaleX = scaleX;
      return this;
    }

    public final ImageRequestBuilder setScaleY(float scaleY)
    {
      this.scaleY = scaleY;
      return this;
    }

    public final ImageRequestBuilder setWidth(int width)
    {
      this.width = width;
      return this;
    }

    public final ImageRequestBuilder useLowQuality()
    {
      // inSampleSize 16 decodes at 1/16 of each dimension. For example, 1600×1200 becomes 100×75,
      // 1/256 of the pixels.
      this.decodeOptions.inSampleSize = 16;
      return this;
    }

    public final void into(View view)
    {
      // Builds the options at call time, so all setters must come before this call. display then
      // picks the view wrapper by view type.
      ImageManager.display(this.url, view, buildDisplayer(), this.listener, this.loadingListener);
    }
  }
}
