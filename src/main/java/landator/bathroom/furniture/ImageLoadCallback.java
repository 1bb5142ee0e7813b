package landator.bathroom.furniture;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a drawable that ImageCache loaded to the view that asked for it. A recycled view is
 * tagged with another path by then and keeps what it shows.
 */
public class ImageLoadCallback {
	private final ImageView view;
	private final String assetPath;

	public ImageLoadCallback(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	public void onImageLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
