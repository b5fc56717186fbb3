package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads list icons in the background through the image cache; the list pauses it while it
 * scrolls (setLoadEnabled) and asks again when it settles.
 */
public final class RecommendLoader {
	private final Activity activity;
	private final BitmapLoader bitmapLoader;
	private final LinkedBlockingQueue<ImageView> queue = new LinkedBlockingQueue<ImageView>();
	private ImageCache cache;
	private volatile boolean loadEnabled = true;
	private Thread worker;

	public RecommendLoader(Activity activity) {
		this.activity = activity;
		this.bitmapLoader = new BitmapLoader(activity);
	}

	public void setConfig(ImageCache cache) {
		this.cache = cache;
	}

	public void setLoadEnabled(boolean enabled) {
		loadEnabled = enabled;
	}

	public void start() {
		worker = new Thread("RecommendLoader") {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						load(queue.take());
					}
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		worker.start();
	}

	public void stop() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		queue.clear();
	}

	/** Shows a cached icon at once; otherwise the view waits for the worker, unless loading is paused. */
	public void loadImage(String url, ImageView view) {
		view.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = cache == null ? null : cache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (loadEnabled && !queue.contains(view)) {
			queue.offer(view);
		}
	}

	private void load(final ImageView view) {
		final String url = (String) view.getTag();
		if (url == null) {
			return;
		}
		Bitmap bitmap = cache == null ? null : cache.getBitmapFromDiskCache(url);
		if (bitmap == null) {
			bitmap = bitmapLoader.loadBitmap(url);
		}
		if (bitmap == null) {
			return;
		}
		if (cache != null) {
			cache.addBitmapToCache(url, bitmap, 80);
		}
		final Bitmap loaded = bitmap;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url.equals(view.getTag())) {
					view.setImageBitmap(loaded);
				}
			}
		});
	}
}
