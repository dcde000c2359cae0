package com.telbeza.followers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageLoadRunnable implements Runnable {
	final ImageView imageView;
	final Context context;
	final String url, key;
	final ImageCache imageCache;

	ImageLoadRunnable(ImageCache imageCache, ImageView imageView, String key, String url, Context context) {
		this.imageCache = imageCache;
		this.imageView = imageView;
		this.key = key;
		this.url = url;
		this.context = context;
	}

	/**
	 * The view is registered before the duplicate check, so a view waiting on a key that is
	 * already loading still gets the image from that load. A reused view points at its latest key.
	 */
	public void run() {
		synchronized (imageCache.pendingViews) {
			imageCache.pendingViews.put(imageView, key);
		}

		synchronized (imageCache.loadingUrls) {
			if (imageCache.loadingUrls.contains(key)) {
				return;
			}

			imageCache.loadingUrls.add(key);
		}

		// The message holds the drawable until it is handled, so the weak cache entry stays.
		Drawable drawable = imageCache.loadDrawable(url, key, context);

		// Removed before the message, so a view that registers after it was handled loads again.
		synchronized (imageCache.loadingUrls) {
			imageCache.loadingUrls.remove(key);
		}

		// Sent even when loading failed. Views without a drawable stay pending.
		imageCache.handler.obtainMessage(0, drawable).sendToTarget();
	}
}
