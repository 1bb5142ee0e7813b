package landator.bathroom.furniture;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Base of the app's screens. The framework action bar is the toolbar: it is shown when
 * isToolbarEnabled() and offers Up when isParentReachable().
 */
public abstract class AndromoActivity extends Activity {

	public static class NavigationHelper {
		/**
		 * Up can lead to the parent screen when the parent lists this activity's class.
		 */
		public boolean isParentReachable(AndromoActivity activity, String style) {
			return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
		}
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the screen's layout; called from onCreate, so subclasses find their views after it. */
	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.show();
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			}
			else {
				actionBar.hide();
			}
		}
	}

	/** The ad network's delayed-load hook. */
	public void onDelayedAdLoad() {
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}
}
