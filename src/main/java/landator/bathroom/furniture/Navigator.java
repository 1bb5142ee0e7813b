/*
 * Starts the given intent from the given activity, adding no checks or changes of its own.
 */
package landator.bathroom.furniture;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
