package com.calletro.loader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;
import com.calletro.util.ui.APBitmapFactoryOptionsUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fetches the images of a set of holders off the main thread (over APHttpClient, whose response
 * cache keeps the files) and hands the holders, each with its drawable, to the listener. Loaded
 * drawables are also kept in memory until clearCache.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(64);

    private final AsyncTaskListener<ImageHolder[]> listener;
    private final ImageHolder[] holders;

    public ImageLoader(AsyncTaskListener<ImageHolder[]> listener, ImageHolder... holders) {
        this.listener = listener;
        this.holders = holders;
    }

    public ImageLoader(ImageHolder holder, AsyncTaskListener<ImageHolder[]> listener) {
        this(listener, holder);
    }

    public static void clearCache() {
        cache.evictAll();
    }

    public void loadImages() {
        loadImages(APBitmapFactoryOptionsUtil.getBaseConfiguration());
    }

    public void loadImages(Options options) {
        new LoadTask(options, 0, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Loads the images scaled down to fit the given size. */
    public void loadScaledImages(int width, int height) {
        new LoadTask(null, width, height).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A holder whose image fails keeps a null drawable; the listener hears of a failure only when
     * no image could be loaded.
     */
    private class LoadTask extends AsyncTask<Void, ImageHolder, Exception> {
        private final Options options;
        private final int width;
        private final int height;
        private int loaded;

        LoadTask(Options options, int width, int height) {
            this.options = options;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onPreExecute() {
            listener.onTaskStart();
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            Exception failure = null;
            for (ImageHolder holder : holders) {
                publishProgress(holder);
                String key = holder.getUrl() + (options == null ? "@" + width + "x" + height : "");
                Drawable drawable = cache.get(key);
                try {
                    if (drawable == null) {
                        drawable = options == null ? ServerUtil.getHttpClient().loadScaledImage(holder.getUrl(), width, height)
                                : ServerUtil.getHttpClient().loadImage(holder.getUrl(), options, true);
                    }
                } catch (Exception e) {
                    APLogger.error(TAG, "failed to load " + holder.getUrl(), e);
                    failure = e;
                }
                if (drawable != null) {
                    cache.put(key, drawable);
                    loaded++;
                }
                holder.drawable = drawable;
            }
            return loaded == 0 && failure != null ? failure : null;
        }

        @Override
        protected void onProgressUpdate(ImageHolder... sent) {
            if (listener instanceof APImageListener) {
                ((APImageListener) listener).onRequestSent(sent[0]);
            }
        }

        @Override
        protected void onPostExecute(Exception failure) {
            if (failure != null) {
                listener.handleException(failure);
            } else {
                listener.onTaskComplete(holders);
            }
        }
    }

    public interface APImageListener extends AsyncTaskListener<ImageHolder[]> {
        void onRequestSent(ImageHolder imageHolder);
    }

    /** A memory cache of bitmaps by url. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * An image to load (url, id, title) with the drawable once loaded, and extensions: values by
     * key that tell what the image stands for.
     */
    public static class ImageHolder implements Serializable {
        private String title;
        private String imageId;
        private String url;
        private transient Drawable drawable;
        private int position;
        private final HashMap<String, Object> extensions = new HashMap<String, Object>(); // Object, so that Gson can read a holder back

        public ImageHolder() {
        }

        public ImageHolder(String url) {
            this.url = url;
        }

        public ImageHolder(String title, String imageId, String url) {
            this.title = title;
            this.imageId = imageId;
            this.url = url;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        /** The holder's place in its component's list. */
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getImageId() {
            return imageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setExtension(String key, Serializable value) {
            extensions.put(key, value);
        }

        public String getExtension(String key) {
            Object value = extensions.get(key);
            return value == null ? null : value.toString();
        }

        /** The extension, or defaultValue when there is none. */
        public String getExtension(String key, String defaultValue) {
            String value = getExtension(key);
            return value == null ? defaultValue : value;
        }

        public Serializable getSerializable(String key) {
            return (Serializable) extensions.get(key);
        }
    }
}
