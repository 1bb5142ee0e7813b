package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this API-36 class, which the
 * SDK 35 jar lacks; without it WallpaperManager fails with NoClassDefFoundError.
 */
public class WallpaperDescription {
	public SparseArray<Rect> getCropHints() {
		return new SparseArray<Rect>();
	}
}
