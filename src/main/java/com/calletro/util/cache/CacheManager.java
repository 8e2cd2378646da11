package com.calletro.util.cache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APBitmapFactoryOptionsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * CacheManager provides caching functionality regarding images.
 * In images case, it's goal is to reduce server and client side latencies when using
 * frequently viewed images.
 *  
 */
public class CacheManager {
	protected HashMap<String, Drawable> imageId2Image;
	
	/**
	 * Default Ctor
	 */
	public CacheManager(){
		 imageId2Image = new HashMap<String, Drawable>();
	}
	
	/**
	 * Returns a cached drawable from hash map using the given key
	 * @param key the cache key of the image
	 * @return requested drawable or null if drawable wasn't found in cache.
	 */
	public Drawable getCachedImage(String key){
		return imageId2Image.get(key);
	}
	
	/**
	 * Asynchronically requests a drawable image from cache using ImageLoader ,
	 * Popoluates the cache and returns results to listener.
	 * @param key the cache map key of the image
	 * @param imageUrl the url for an image to be fetched.
	 * @param listener receives the result
	 * @return the started loader, or null if the image was already cached
	 */
	public ImageLoader requestImage(final String key, final String imageUrl, final CachingRequestListener<Drawable> listener){
		
		ImageLoader loader = null;
		
		if(imageId2Image.containsKey(key)){
			listener.onResult(imageId2Image.get(key));
		} else {
			
			ImageHolder imageHolder = new ImageHolder(imageUrl);
		    loader  = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {
		
		                    @Override
		                    public void onTaskComplete(ImageHolder[] result) {
		                        onImagesLoaded(result);
		                    }
		
		                    @Override
		                    public void onTaskStart() {
		                    	listener.onRequestSentToServer();
		                    }
		
		                    public void onImagesLoaded(ImageHolder [] imageLinks2Images){
		                        
		                    	Drawable drawable = imageLinks2Images[0].getDrawable();
		                    	imageId2Image.put(key, (BitmapDrawable) drawable);
		                    	
		                    	listener.onResult(drawable);
		                    }
		
		                    @Override
		                    public void handleException(Exception e) {
		                		listener.handleException(e);
		                    }
		                }, 
		                imageHolder);
		    
		    loader.loadImages();
        }
		
		return loader;
	}
	
	/**
	 * Asynchronically requests a drawable image from cache using ImageLoader ,
	 * Popoluates the cache and returns results to listener.
	 * The image is then scaled to the requested size.
	 * @param key the cache map key of the image
	 * @param imageUrl the url for an image to be fetched.
	 * @param imageWidth the width for the resulting image
	 * @param imageHeight the height for the resulting image
	 * @param listener receives the result
	 */
	public void requestScaledImage(final String key, final String imageUrl, 
			int imageWidth, int imageHeight, final CachingRequestListener<Drawable> listener){
		
		if(imageId2Image.containsKey(key)){
			listener.onResult(imageId2Image.get(key));
		} else {
			
			ImageHolder imageHolder = new ImageHolder(imageUrl);
		    ImageLoader loader  = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {
		
		                    @Override
		                    public void onTaskComplete(ImageHolder[] result) {
		                        onImagesLoaded(result);
		                    }
		
		                    @Override
		                    public void onTaskStart() {
		                    	listener.onRequestSentToServer();
		                    }
		
		                    public void onImagesLoaded(ImageHolder [] imageLinks2Images){
		                        
		                    	Drawable drawable = imageLinks2Images[0].getDrawable();
		                    	imageId2Image.put(key, (BitmapDrawable) drawable);
		                    	
		                    	listener.onResult(drawable);
		                    }
		
		                    @Override
		                    public void handleException(Exception e) {
		                		listener.handleException(e);
		                    }
		                }, 
		                imageHolder);
		    
		    loader.loadScaledImages(imageWidth, imageHeight);
        }
	}
	
	/**
	 * Asynchronically requests a drawable image from cache using ImageLoader ,
	 * Popoluates the cache and returns results to listener.
	 * The image is decoded with the given sample size.
	 * @param key the cache map key of the image
	 * @param imageUrl the url for an image to be fetched.
	 * @param sampleSizeOption the sample size used when decoding the image
	 * @param listener receives the result
	 */
	public void requestScaledImage(final String key, final String imageUrl, 
			int sampleSizeOption, final CachingRequestListener<Drawable> listener){
		
		if(imageId2Image.containsKey(key)){
			listener.onResult(imageId2Image.get(key));
		} else {
			
			ImageHolder imageHolder = new ImageHolder(imageUrl);
		    ImageLoader loader  = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {
		
		                    @Override
		                    public void onTaskComplete(ImageHolder[] result) {
		                        onImagesLoaded(result);
		                    }
		
		                    @Override
		                    public void onTaskStart() {
		                    	listener.onRequestSentToServer();
		                    }
		
		                    public void onImagesLoaded(ImageHolder [] imageLinks2Images){
		                        
		                    	Drawable drawable = imageLinks2Images[0].getDrawable();
		                    	imageId2Image.put(key, (BitmapDrawable) drawable);
		                    	
		                    	listener.onResult(drawable);
		                    }
		
		                    @Override
		                    public void handleException(Exception e) {
		                		listener.handleException(e);
		                    }
		                }, 
		                imageHolder);
		    
		    loader.loadImages(APBitmapFactoryOptionsUtil.getSampleSizeOptions(sampleSizeOption));
        }
	}
	
	/**
	 * Empties cache and recycles bitmap instances stored in cache.
	 */
	public void killCache(){
		Set<String> keys = imageId2Image.keySet();
		Iterator<String> iterator = keys.iterator();
		
		while(iterator.hasNext()){
			String key = iterator.next();
			
			if(imageId2Image.get(key) instanceof BitmapDrawable)
				((BitmapDrawable) imageId2Image.get(key)).getBitmap().recycle();
		}
		
		imageId2Image.clear();
	}
	
	/**
	 * Clears cache contents.
	 */
	public void clearCache(){
		imageId2Image.clear();
	}
	
	
	public interface CachingRequestListener<T> {
		
		/**
		 * Callback when result is returned, either from server or cached.
		 * 
		 * @param result returns objects as type defined by the type parameter as whatever the cache was populated with.
		 */
		public void onResult(T result);
		
		public void handleException(Exception e);
		
		/**
		 * Fires when a server request should be made (image was not found in cache..)
		 */
		public void onRequestSentToServer();
		
	}
}
