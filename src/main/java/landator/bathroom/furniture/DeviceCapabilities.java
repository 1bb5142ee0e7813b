package landator.bathroom.furniture;

import android.os.Build;

public final class DeviceCapabilities {
	/**
	 * True on devices whose maker keeps the wallpaper to its own launcher, such as Amazon's Fire
	 * tablets.
	 */
	public static boolean isWallpaperUnsupported() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
