/*
 * Loads avatars into ImageViews using two cache levels, both keyed by the MD5 hex of the URL.
 * Decoded drawables are held through weak references, and downloaded files sit in the context
 * cache directory. display uses a cached drawable at once. Otherwise it shows a transparent
 * placeholder and starts an ImageLoadRunnable thread, which calls loadDrawable and then messages
 * the handler so that ImageCacheHandler can fill the waiting views.
 */
package com.telbeza.followers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ImageCache {

	private static ImageCache instance = null;

	private final Object lock = new Object();

	/**
	 * Guarded by lock; the weak values let decoded images be collected once no view holds them.
	 */
	private HashMap drawableRefs = new HashMap();
	/**
	 * Maps each waiting ImageView to its key and is synchronized on the map itself.
	 */
	HashMap pendingViews = new HashMap();

	/**
	 * Keys with a download in progress, so a second view for the same image does not start a
	 * second download.
	 */
	ArrayList loadingUrls = new ArrayList();

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that first
	 * calls getInstance; here that is UserListAdapter's constructor, run from a fragment's
	 * onCreate.
	 */
	final Handler handler = new ImageCacheHandler(this);

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}

		return instance;
	}

	final Drawable getCachedDrawable(String key) {
		Drawable drawable = null;

		synchronized (lock) {
			if (drawableRefs.containsKey(key)) {

				WeakReference drawableRef = (WeakReference) drawableRefs.get(key);
				if (drawableRef != null) {
					drawable = (Drawable) drawableRef.get();
					// A cleared reference is removed so the caller reloads the image from file or
					// network.
					if (drawable == null) {
						drawableRefs.remove(key);
					}
				}
			}
		}

		return drawable;
	}

	Drawable loadDrawable(String url, String key, Context context) {
		Drawable drawable = null;

		try {
			drawable = getCachedDrawable(key);

			File file = new File(context.getCacheDir(), key);

			// Cached files older than five minutes are downloaded again
			boolean regenerate = (file.lastModified() + 5*60*1000l) < (new Date()).getTime();

			// A missing file has lastModified 0, so regenerate is true and the image is
			// downloaded. A file written two minutes ago, with a live drawable, is returned as is.
			if(drawable == null || regenerate) {

				if (regenerate) {
					file.delete();
				}
	
				if (!file.exists()) {
					String image_url = url;

					try (InputStream is = (new URL(image_url)).openConnection().getInputStream()) {

						// If the file already exists, createNewFile returns false, the write is
						// skipped and the existing file is decoded.
						if (file.createNewFile()) {
							try (FileOutputStream fos = new FileOutputStream(file)) {

								byte[] buffer = new byte[256];
								int n;
								while ((n = is.read(buffer)) > 0) {
									fos.write(buffer, 0, n);
								}

								fos.flush();
							} catch (IOException e) {
								// A partial file would be decoded as a cached image
								file.delete();
								throw e;
							}
						}
					}
				}

				drawable = Drawable.createFromPath(file.getAbsolutePath());

				synchronized (lock) {
					drawableRefs.put(key, new WeakReference<Object>(drawable));
				}

			}

		} catch (Exception e) {
			// Errors are logged, and the drawable found so far is returned, which may be null or
			// the earlier cached one.
			Log.e(getClass().getName(), e.getMessage(), e);
		}

		return drawable;
	}

	public void display(
			Context context,
			ImageView imageView,
			String url
			) {

		if(url != null) {
			// The hash gives a fixed-length string that serves as both the file name and the map
			// key.
			String key = md5(url);
			Drawable drawable = getCachedDrawable(key);

			if( drawable != null) {
				imageView.setImageDrawable( drawable );
			} else {
				imageView.setImageResource(R.drawable.transparent);

				Runnable loader = new ImageLoadRunnable(this, imageView, key, url, context);
				Thread loadThread = new Thread(loader, "ImageCache loader: "+url);
				loadThread.start();
			}
		}
	}

	private static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			BigInteger bigInt = new BigInteger(digest.digest());

			// The digest becomes a hexadecimal string; if MD5 is unavailable, the raw URL serves
			// as the key.
			return bigInt.toString(16);
		} catch (NoSuchAlgorithmException e) {	}

		return s;
	}
}
