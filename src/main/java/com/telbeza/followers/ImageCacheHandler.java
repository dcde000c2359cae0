/*
 * Runs after each finished download and fills every pending ImageView whose drawable is now
 * cached, whichever download sent the message.
 */
package com.telbeza.followers;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

final class ImageCacheHandler extends Handler {
	final ImageCache cache;

	ImageCacheHandler(ImageCache cache) {
		super();
		this.cache = cache;
	}

	public void handleMessage(Message msg) {
		synchronized (cache.pendingViews) {
			// Iterating over a copy lets entries be removed from pendingViews inside the loop
			// without a ConcurrentModificationException.
			ArrayList viewsCopyList = new ArrayList();
			viewsCopyList.addAll( cache.pendingViews.keySet() );

			for (Iterator iter = viewsCopyList.iterator(); iter.hasNext();) {
				ImageView imageView = (ImageView) iter.next();
				String key = (String) cache.pendingViews.get(imageView);

				Drawable drawable = cache.getCachedDrawable(key);

				// Views whose image is not cached yet stay pending for a later message.
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
					cache.pendingViews.remove(imageView);
				}
			}
		}
	}
}
