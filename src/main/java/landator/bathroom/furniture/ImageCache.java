package landator.bathroom.furniture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's one cache of drawables decoded from its assets, bounded to an eighth of the heap.
 */
public class ImageCache {
	private static ImageCache instance;

	private final Resources resources;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Executor decoder = Executors.newSingleThreadExecutor();
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					return value.getBitmap().getByteCount();
				}
			};

	private ImageCache(Context context) {
		resources = context.getApplicationContext().getResources();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * Returns the drawable at once when it is cached. Otherwise returns null, decodes the asset off
	 * the main thread and hands it to the callback on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = resources.getAssets().open(assetPath);
					try {
						final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
						cache.put(assetPath, drawable);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onImageLoaded(drawable);
							}
						});
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
