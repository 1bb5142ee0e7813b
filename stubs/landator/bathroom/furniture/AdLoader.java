/*
 * Stand-in for the ad network's loader, which is not rebuilt here: the ad container stays empty.
 */
package landator.bathroom.furniture;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
	public static void loadAd(Activity activity, LinearLayout adContainer) {
	}
}
