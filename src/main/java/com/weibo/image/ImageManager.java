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

import com.a.a.a.a.a.a.d;
import com.a.a.b.a.e;
import com.a.a.b.a.g;
import com.a.a.b.a.h;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e.c;
import com.a.a.b.e_2;
import com.a.a.c.f;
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

/**
 * Static wrapper around one shared loader. init must run first, because the other methods
 * dereference imageLoader and appContext without null checks.
 */
public final class ImageManager
{
  private static Context appContext;
  private static d_2 imageLoader;

  // Looks in the memory cache first, then decodes the file from the disk cache.
  public static Bitmap loadBitmap(String url)
  {
    Bitmap result = null;
    if (url != null)
    {
      Bitmap cached;
      if (url == null)
        cached = null;
      else
        cached = imageLoader.c().a(buildCacheKey(url, 
          new c(getScreenSize(), h.CROP)));
      // A recycled bitmap counts as a miss, and the lookup falls through to the file below.
      if ((cached != null) && (!cached.isRecycled()))
      {
        result = cached;
      }
      else if (url != null)
      {
        File cachedFile = imageLoader.d().a(url);
        if ((cachedFile != null) && (cachedFile.exists()))
        {
          e screenSize = getScreenSize();
          result = imageLoader.a(com.a.a.b.d.b_2.a_2.FILE.b(cachedFile.getAbsolutePath()), screenSize);
          if ((result != null) && (!result.isRecycled()))
          {
            // The decoded bitmap is stored under a key built the same way as the lookup key above.
            String cacheKey = buildCacheKey(url, new c(getScreenSize(), h.CROP));
            imageLoader.c().a(cacheKey, result);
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
   * Uses cachePath when it is non-empty, otherwise f.a(context). f.a(context) is also passed as
   * the second directory either way.
   */
  private static com.a.a.a.a.b_2 createDiskCache(Context context, String cachePath, com.a.a.a.a.b.a_2 nameGenerator)
  {
    File defaultDir = f.a(context);
    File cacheDir;
    if (!TextUtils.isEmpty(cachePath))
      cacheDir = new File(cachePath);
    else
      cacheDir = defaultDir;
    com.a.a.a.a.b_2 diskCache;
    try
    {
      diskCache = new d(cacheDir, defaultDir, nameGenerator, 134217728L, 0);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      diskCache = null;
    }
    // When d's constructor throws IOException, b_2 is built with the same directories and name
    // generator, so the method does not return null.
    if (diskCache == null)
      diskCache = new com.a.a.a.a.a.b_2(cacheDir, defaultDir, nameGenerator);
    return diskCache;
  }

  private static String buildCacheKey(String url, com.a.a.b.e.a_2 target)
  {
    // A null target is replaced by one built from the url, the screen size and CROP.
    if (target == null)
      target = new c(url, getScreenSize(), h.CROP);
    return com.a.a.c.d.a(url, com.a.a.c.a_2.a(target, getScreenSize()));
  }

  public static void clearCache()
  {
    imageLoader.f();
  }

  /**
   * The wrapper is chosen by view type: ImageView first, then ImageSwitcher, and any other View
   * goes to BackgroundDisplayer. Exceptions and OutOfMemoryError are printed and swallowed, so the
   * caller gets no signal.
   */
  public static void display(String url, View view, c_2 options, com.a.a.b.f.a_2 listener, com.a.a.b.f.b_2 loadingListener)
  {
    try
    {
      if ((view instanceof ImageView))
        imageLoader.a(url, new com.a.a.b.e.b_2((ImageView)view), options, listener, loadingListener);
      else if ((view instanceof ImageSwitcher))
        imageLoader.a(url, new ImageSwitcherTarget(view), options, listener, loadingListener);
      else
        imageLoader.a(url, new BackgroundDisplayer(view), options, listener, loadingListener);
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

  public static void displayWithResources(String url, View view, int resId, int displayMode)
  {
    builder(url).setLoadingRes(resId).setWidth(resId).setHeight(resId).setDisplayMode(displayMode).setListener(null).setLoadingListener(null).into(view);
  }

  /**
   * Errors are handled the same way as in display: printed and swallowed.
   */
  public static void displayWithSize(String url, e targetSize, c_2 options, com.a.a.b.f.a_2 listener, com.a.a.b.f.b_2 loadingListener)
  {
    try
    {
      imageLoader.a(url, targetSize, options, listener, loadingListener);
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
    imageLoader.g();
  }

  /**
   * Reads the display metrics on every call, so the size follows the current orientation, for
   * example 1080x1920 in portrait.
   */
  private static e getScreenSize()
  {
    DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
    return new e(displayMetrics.widthPixels, displayMetrics.heightPixels);
  }

  /**
   * Each call replaces appContext. The loader is configured only while imageLoader.b() returns
   * false.
   */
  private static synchronized void initLoader(Context context, String cachePath)
  {
    appContext = context;
    imageLoader = d_2.a();
    if (!imageLoader.b())
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 uses 2 bytes per pixel and has no alpha. A 1080x1920 bitmap takes 4,147,200 bytes,
      // half of what ARGB_8888 needs.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inSampleSize = 1;
      // With a 268435456-byte heap, the int passed below is 67108864.
      long maxMemory = Runtime.getRuntime().maxMemory();
      // A quarter of the heap goes to the memory cache.
      e_2 config = new e_2.a_2(appContext).a().a(1 + Runtime.getRuntime().availableProcessors()).a(g.LIFO).a(createDiskCache(context, cachePath, new SafeKeyGenerator())).a(new com.a.a.a.b.a.b_2((int)(0.25F * (float)maxMemory))).a(new c_2.a_2().a().b().a(com.a.a.b.a.d.EXACTLY).c().a(options).e()).b();
      imageLoader.a(config);
    }
  }

  public static synchronized void init(Context context, String cachePath)
  {
    initLoader(context, cachePath);
  }

  public static void pause()
  {
    imageLoader.e();
  }

  public static abstract class SimpleImageListener
    implements com.a.a.b.f.a_2
  {
    /**
     * Final and empty, so subclasses can override only the Bitmap overload.
     */
    public final void a(String url, com.a.a.b.a.b_2 result)
    {
    }

    public void a(String url, Bitmap bitmap)
    {
    }
  }

  public static final class ImageRequestBuilder
  {
    /**
     * Fields with no setter in this class keep these defaults for every request. That includes
     * maxHeight, maxWidth, animate and rotation.
     */
    private boolean animate = true;
    private boolean animateFirst = true;
    private int cornerRadius = 10;
    private boolean cacheInMemory = true;
    private boolean cacheOnDisk = true;
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private Drawable defaultDrawable;
    private int displayMode = 1;
    private Drawable failDrawable;
    private boolean flipHorizontal = false;
    private int height;
    private com.a.a.b.f.a_2 listener;
    private int loadingRes;
    private com.a.a.b.f.b_2 loadingListener;
    private Drawable loadingDrawable;
    private int maxHeight = 500;
    private int maxWidth = 500;
    private int radius = 5;
    private boolean resetView = true;
    private float rotation = 0.0F;
    private com.a.a.b.a.d scaleType = com.a.a.b.a.d.EXACTLY;
    private e targetSize;
    private int width;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float skewX = 0.0F;
    private String url;

    ImageRequestBuilder(String url)
    {
      this.url = url;
      // Same decode defaults as the loader's global options. useLowQuality changes the sample
      // size.
      this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      this.decodeOptions.inSampleSize = 1;
    }

    // Picks the displayer for the requested display mode; unknown modes use the default one.
    private c_2 buildDisplayer()
    {
      // This changes the builder itself. Width or height of zero or less becomes loadingRes, and
      // missing loading or fail drawables become defaultDrawable, so later calls see the filled
      // values.
      if (this.width <= 0)
        this.width = this.loadingRes;
      if (this.height <= 0)
        this.height = this.loadingRes;
      if (this.loadingDrawable == null)
        this.loadingDrawable = this.defaultDrawable;
      if (this.failDrawable == null)
        this.failDrawable = this.defaultDrawable;
      c_2.a_2 optionsBuilder = new c_2.a_2().c(this.loadingDrawable).b(this.failDrawable).a(this.defaultDrawable).c(this.width).b(this.height).a(this.loadingRes).a(this.scaleType).a().b().a(this.decodeOptions).c();
      c_2 options;
      switch (this.displayMode)
      {
      // Only these exact values match. Modes 2 and 3 share one displayer, and combined values such
      // as 12 fall to the default.
      case 2:
      case 3:
        options = optionsBuilder.a(new com.a.a.b.c.b_2(this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).e();
        break;
      case 4:
        options = optionsBuilder.a(new com.weibo.image.ext.core.display.RoundedDisplayer(this.radius)).e();
        break;
      case 6:
        options = optionsBuilder.a(new RoundedFadeDisplayer(this.radius, this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal, this.rotation, this.scaleX)).e();
        break;
      case 8:
        options = optionsBuilder.a(new VignetteDisplayer(this.radius)).e();
        break;
      case 10:
        options = optionsBuilder.a(new VignetteFadeDisplayer(this.radius, this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).e();
        break;
      case 16:
        options = optionsBuilder.a(new com.weibo.image.ext.core.display.CircleDisplayer()).e();
        break;
      case 18:
        options = optionsBuilder.a(new CircleFadeDisplayer(this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).e();
        break;
      case 32:
        options = optionsBuilder.a(new CircleBorderDisplayer()).e();
        break;
      case 64:
        options = optionsBuilder.a(new BlurDisplayer(this.cornerRadius)).e();
        break;
      case 66:
        options = optionsBuilder.a(new BlurFadeDisplayer(this.cornerRadius, this.maxHeight, this.cacheInMemory, this.animate, this.flipHorizontal)).e();
        break;
      case 68:
        options = optionsBuilder.a(new RoundedBlurDisplayer(this.radius, this.cornerRadius)).e();
        break;
      case 72:
        options = optionsBuilder.a(new VignetteBlurDisplayer(this.radius, this.cornerRadius)).e();
        break;
      case 80:
        options = optionsBuilder.a(new CircleBlurDisplayer(this.cornerRadius)).e();
        break;
      case 128:
        options = optionsBuilder.a(new AlphaFadeDisplayer(this.maxWidth, this.animateFirst, this.cacheOnDisk, this.resetView, this.scaleY, this.skewX)).e();
        break;
      default:
        options = optionsBuilder.a(new com.a.a.b.c.c()).e();
        break;
      }
      return options;
    }

    public final void loadInto()
    {
      // targetSize has no setter in this class, so it is passed as it stands.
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

    public final ImageRequestBuilder setHeight(int height)
    {
      this.height = height;
      return this;
    }

    public final ImageRequestBuilder setListener(com.a.a.b.f.a_2 listener)
    {
      this.listener = listener;
      return this;
    }

    public final ImageRequestBuilder setLoadingListener(com.a.a.b.f.b_2 loadingListener)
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

    public final ImageRequestBuilder setScaleType(com.a.a.b.a.d scaleType)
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
      // A sample size of 16 decodes at 1/16 of the width and height, for example 1600x1200 becomes
      // 100x75, which is 1/256 of the pixels.
      this.decodeOptions.inSampleSize = 16;
      return this;
    }

    public final void into(View view)
    {
      // display picks the target wrapper from the view's type.
      ImageManager.display(this.url, view, buildDisplayer(), this.listener, this.loadingListener);
    }
  }
}
