/*
 * Process-wide image loader that turns a URL into a bitmap by trying, in order, a memory cache,
 * bundled assets, APK icons, a file cache and finally an HTTP download. display and
 * displayWithFallback tag the view with its URL in imageViews, answer from cache when they can,
 * and otherwise queue a BitmapLoadTask on fileExecutor. That task, and the DisplayTask it posts to
 * handler, both call isViewReused, so a recycled view does not get an outdated image.
 * loadInBackground skips tagging and runs a CacheLoadTask on a fresh thread. getInstance creates
 * the single instance and records the screen width used for resizing.
 */
package com.dorriren.common.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.dorriren.DaohangApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    public FileCache fileCache;
    /**
     * Holds the latest URL requested for each view. Weak keys let discarded views be collected,
     * and the synchronized wrapper is needed because worker threads read it through isViewReused.
     */
    private Map<View, String> imageViews = Collections.synchronizedMap(new WeakHashMap<View, String>());
    ExecutorService fileExecutor;
    ExecutorService decodeExecutor;
    /**
     * Bound to the looper of the thread that first calls getInstance, and DisplayTask runs there,
     * so that first call must come from the main thread, where views may be changed.
     */
    Handler handler = new Handler();

    private static ImageLoader instance = null;
    public static int screenWidth = 0;

    private static Context appContext = null;

    /**
     * Lower bound used by decodeFile: downsampling stops before either side would drop below it.
     */
    private int thumbnailSize = 200;

    private ImageLoader(Context context) {
        appContext = context;
        fileCache = new FileCache(context);
        fileExecutor = Executors.newFixedThreadPool(5);
        decodeExecutor = Executors.newFixedThreadPool(5);
    }

    private Bitmap loadApkIcon(Context context, String apkPath) {
        Drawable d = ApkUtils.getApkIcon(context, apkPath);
        if (d != null) {
            return drawableToBitmap(d);
        }
        return null;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables use the 2-byte RGB_565 format; anything with transparency needs
        // ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The first pass reads only the bounds and the second decodes with the chosen power-of-two
     * sample size. Example: a 1600x1200 file halves to 800x600, then 400x300; halving again would
     * give a height of 150, so scale is 4 and about 400x300 is decoded. Any error yields null.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        if (f != null && f.exists()) {
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream stream1 = new FileInputStream(f);
                BitmapFactory.decodeStream(stream1, null, o);
                stream1.close();
                int width_tmp = o.outWidth;
                int height_tmp = o.outHeight;
                int scale = 1;
                while (true) {
                    if (width_tmp / 2 < thumbnailSize || height_tmp / 2 < thumbnailSize)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                FileInputStream stream2 = new FileInputStream(f);
                b = BitmapFactory.decodeStream(stream2, null, o2);
                stream2.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    /**
     * Lazily creates the instance from the application context, and fills screenWidth whenever it
     * is still zero or less.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(DaohangApplication.mContext);
        }
        if (screenWidth <= 0) {
            screenWidth = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
        }
        return instance;
    }

    private void queueLoad(String url, View view, boolean resize, boolean useDirectory, String dir,
                           ImageLoadListener listener) {
        ImageRequest p = new ImageRequest(this, url, view, resize, useDirectory, dir);
        p.listener = listener;
        fileExecutor.submit(new BitmapLoadTask(this, p));
    }

    /**
     * Any failure, including a missing asset, returns null; the stream is closed either way.
     */
    public Bitmap loadAsset(String imageUrl) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = appContext.getAssets().open(imageUrl);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Lookup order: first, with useDirectory, the asset dir/name, where name is the last path
     * segment for URLs starting with http: (so .../icons/b.png becomes b.png) and the whole URL
     * otherwise. Then come an APK icon for local .apk paths, the file cache, and a download.
     */
    public Bitmap getBitmap(String url, boolean useDirectory, String dir) {

        Bitmap b = null;

        if (useDirectory) {
            String nUrl = url;
            if (url.startsWith("http:")) {
                int indexOfSlash = url.lastIndexOf("/");
                if (url.length() > indexOfSlash) {
                    nUrl = url.substring(indexOfSlash + 1, url.length());
                }
            }
            b = loadAsset(dir + "/" + nUrl);
            if (b != null) {
                return b;
            }
        }

        if (URLUtil.isFileUrl(url)
                || url.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            if (url.endsWith(".apk")) {
                return loadApkIcon(appContext, url);
            }
        }

        // For URLs that are neither network nor external-storage paths, f is null, so decodeFile
        // misses and the download steps below throw, ending in the catch with null.
        File f = fileCache.getFile(url);
        b = decodeFile(f);
        if (b != null)
            return b;

        HttpURLConnection conn = null;
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            // Connecting and reading may each wait up to 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // The response is written into the cache file and then decoded from disk, so downloads
            // get the same downsampling as cached files. A broken transfer leaves no cache file.
            OutputStream os = new FileOutputStream(f);
            boolean copied = ApkUtils.copyStream(is, os);
            os.close();
            conn.disconnect();
            if (!copied)
                f.delete();
            bitmap = decodeFile(f);

            return bitmap;

        } catch (Exception ex) {
            ex.printStackTrace();
            if (conn != null)
                conn.disconnect();
            if (ex.getCause() instanceof OutOfMemoryError) {
                getInstance();
            }
            return null;
        }
    }

    public void display(String url, ImageView view) {
        display(url, view, false);
    }

    public void display(String url, ImageView view, boolean resize) {
        display(url, view, resize, null);
    }

    /**
     * The view is tagged before anything else, so any pending request for an older URL drops out.
     * A cached, non-recycled bitmap is applied synchronously with finish false; a miss queues a
     * load that skips the asset step.
     */
    public void display(String url, ImageView view, boolean resize, ImageLoadListener listener) {
        imageViews.put(view, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (resize) {
                view.setMinimumHeight(bitmap.getHeight() * screenWidth / bitmap.getWidth());
            }
            if (listener != null) {
                listener.onImageLoaded(view, bitmap, false);
            }
            view.setImageBitmap(bitmap);
        } else {
            queueLoad(url, view, resize, false, null, listener);
        }
    }

    /**
     * Tries the memory cache, then the asset under fallbackUrl. The view is tagged first, so any
     * pending load for an older URL is dropped; only when both miss is a load queued. On a hit,
     * listener is called directly, so it must not be null.
     */
    public void displayWithFallback(String fallbackUrl, String url, View view,
                                    boolean resize, ImageLoadListener listener) {
        imageViews.put(view, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            String nUrl = url;
            if (url.startsWith("http:")) {
                int indexOfSlash = url.lastIndexOf("/");
                if (url.length() > indexOfSlash) {
                    nUrl = url.substring(indexOfSlash + 1, url.length());
                }
            }
            bitmap = loadAsset(fallbackUrl + "/" + nUrl);
        }
        if (bitmap != null) {
            listener.onImageLoaded(view, bitmap, true);
        } else {
            queueLoad(url, view, resize, true, fallbackUrl, listener);
        }
    }

    /**
     * A request is stale when the view's tag is gone or names another URL: after display(A) and
     * then display(B) on one view, A's tasks see B and stop.
     */
    boolean isViewReused(ImageRequest request) {
        String tag = imageViews.get(request.view);
        if (tag == null || !tag.equals(request.url))
            return true;
        return false;
    }

    /**
     * Unlike displayWithFallback, the view is not tagged, and a miss starts a new thread rather
     * than using the pool. listener must be non-null, and on a miss it is called from that thread.
     */
    public void loadInBackground(String url, String fallbackUrl, View view, boolean resize,
                                 ImageLoadListener listener) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            String nUrl = url;
            if (url.startsWith("http:")) {
                int indexOfSlash = url.lastIndexOf("/");
                if (url.length() > indexOfSlash) {
                    nUrl = url.substring(indexOfSlash + 1, url.length());
                }
            }
            bitmap = loadAsset(fallbackUrl + "/" + nUrl);
        }
        if (bitmap != null) {
            listener.onImageLoaded(view, bitmap, true);
        } else {
            new Thread(new CacheLoadTask(this, url, fallbackUrl, listener, view)).start();
        }
    }

}
