package com.calletro.util.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.calletro.loader.image.ImageLoader;

/**
 * Least Recently Used - bitmap cache for Volley.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * Class constructor
     * 
     * @param maxSize of cache in system memory measured in bytes.
     */
    public BitmapLruCache(int maxSize){
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap b = get(key);
        if(b!= null && b.isRecycled()){
            b = null;
        }

        return b;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

}
