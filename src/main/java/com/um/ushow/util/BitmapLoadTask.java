/*
 * Decodes one image URL off the main thread, caches the drawable, and hands it to an ImageView and
 * to the owning ImageWorker's listener. The task shares the worker's lock and its pause and exit
 * flags: loadBitmap blocks while the worker is paused, and onCancelled wakes the waiting threads.
 * The view is updated only if the worker still links it to this task and its tag still names this
 * URL.
 */
package com.um.ushow.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.library.youshow.R;

import java.lang.ref.WeakReference;

final class BitmapLoadTask extends AsyncTask {
	
	/**
	 * Weak, so a pending task does not keep a discarded view alive; null when no view was given,
	 * and then only the listener gets the result.
	 */
	final WeakReference viewRef;
	private final Object tag;

	private int reqWidth;
	private int reqHeight;
	String url;
	final ImageWorker owner;
	
	public BitmapLoadTask(ImageWorker worker,ImageView view, int width, int height, Object tag) {
		this.owner = worker;
		if(view != null){
			this.viewRef = new WeakReference(view);
		}else{
			viewRef = null;
		}
		this.tag = tag;
		reqWidth = width;
		reqHeight = height;
	}

	
	private ImageView getAttachedView()
    {
        if (viewRef != null)
        {
            final ImageView imageView = (ImageView) viewRef.get();
            final BitmapLoadTask bitmapWorkerTask = ImageWorker.findBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask)
            {
                return imageView;
            }
        }

        return null;
    }
	
	private Object getExtra(){
		return tag;
	}
	
	 protected BitmapDrawable loadBitmap(String... params)
     {
        BitmapDrawable drawable = null;
        synchronized (owner.lock) {
            // An interrupt is swallowed and both flags are checked again, so the wait ends only
            // after a notify arrives and the worker is unpaused or this task is cancelled.
            while (owner.pauseWork && !isCancelled())
            {
                try
                {
                	owner.lock.wait();
                }
                catch (InterruptedException e)
                { }
            }
        }
        
        url = params[0];
        
        Bitmap bitmap = null;

        if (bitmap == null && !isCancelled() && !owner.exitTasksEarly)
        {
            bitmap = owner.decodeBitmap(params[0],reqWidth,reqHeight);
        }

        // With the memory cache on, a decoded bitmap is cached even for a cancelled task; with it
        // off, a cancelled task recycles the bitmap and returns null.
        if (owner.memoryCacheEnabled || !isCancelled())
        {
            if (bitmap != null)
            {
                drawable = new BitmapDrawable(owner.resources, bitmap);
                //Add final bitmap to caches
                if(owner.memoryCacheEnabled && ImageWorker.memoryCache != null){
                	ImageWorker.memoryCache.put(owner.hashKeyForUrl(url),drawable );
                }    
            }
        }else
        {
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }

        return drawable;
    }

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((String[])params);
	}

    /**
     * Once the image is processed, associates it to the imageView
     */
    protected void deliverResult(BitmapDrawable value)
    {
        if (isCancelled() || owner.exitTasksEarly)
        {
        	value = null;
        }
        final ImageView imageView = getAttachedView();
        if (imageView != null) {
        	// A view since rebound to another URL keeps its new image; the worker tag is cleared
        	// either way.
        	String curUrl = String.valueOf(imageView.getTag(R.string.app_name));
        	if (!TextUtils.isEmpty(curUrl) && curUrl.equals(url)) {
        		if (value != null) {
        			owner.setImageWithFade(imageView, value);
        		}
        	}
        	imageView.setTag(R.string.imageworker_tag,null);
        }
        
        // The listener gets the constructor's tag object, only for a non-null result, and its
        // exceptions are ignored.
        if(owner.listener!=null && value!=null){
        	try {
        		owner.listener.onBitmapLoaded(value, getExtra());
			} catch (Exception e) {
			}
        }
        
        if(viewRef!=null){
        	viewRef.clear();
        }
    }

    @Override
    protected void onPostExecute(Object value) {
    	deliverResult((BitmapDrawable)value);
    }
    
    protected void onCancelled(BitmapDrawable value)
    {
        super.onCancelled(value);
        synchronized (owner.lock){
        	owner.lock.notifyAll();
        }

        
        if(viewRef!=null){
        	viewRef.clear();
        }
    }
    
	@Override
	protected void onCancelled(Object value) {
		onCancelled((BitmapDrawable)value);
	}
}
