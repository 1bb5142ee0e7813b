package landator.bathroom.furniture;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries of activity_000_classes by their titles (their labels in
 * the manifest) and opens the one tapped. It is the galleries' parent screen.
 */
public class Activity000 extends ListActivity {
	private String[] classNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classNames = getResources().getStringArray(R.array.activity_000_classes);
		PackageManager packageManager = getPackageManager();
		String[] titles = new String[classNames.length];
		for (int i = 0; i < classNames.length; i++) {
			try {
				titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
						.loadLabel(packageManager).toString();
			} catch (PackageManager.NameNotFoundException e) {
				titles[i] = classNames[i];
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent().setClassName(this, classNames[position]));
	}
}
