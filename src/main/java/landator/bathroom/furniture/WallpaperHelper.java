package landator.bathroom.furniture;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * WallpaperManager came with API 5 (ECLAIR). Older devices go through the "set as" chooser and,
 * when no app takes it, the system's wallpaper picker.
 */
public final class WallpaperHelper {
	public static boolean useChooser() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	public static boolean hasFallback() {
		return useChooser();
	}

	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
