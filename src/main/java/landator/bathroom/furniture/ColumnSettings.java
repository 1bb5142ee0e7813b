package landator.bathroom.furniture;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ColumnSettings {
	/**
	 * The photo grid's column setting from the default preferences, -1 when none is stored.
	 */
	public static int getColumnCount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("column_count", -1);
	}
}
