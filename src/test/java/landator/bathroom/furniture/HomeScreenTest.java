/*
 * Robolectric tests of the home screen. They check that exactly one activity answers the launcher
 * intent, that it lists the six galleries by title and opens the tapped one, and that a gallery
 * offers Up back to it.
 */
package landator.bathroom.furniture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** Starts the app as Android's launcher does and prints what its first screen shows. */
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// The package must declare exactly one launcher activity, whose name is then used to build
		// the screen.
		assertEquals(1, found.size());
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity home = (Activity) Robolectric.buildActivity(
				Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		ListView list = home.findViewById(android.R.id.list);
		System.out.println(home.getTitle());
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + list.getItemAtPosition(i));
		}
		// The titles are the gallery activities' manifest labels, expected to read Gallery 1 to
		// Gallery 6.
		assertEquals(6, list.getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals("Gallery " + (i + 1), list.getItemAtPosition(i));
		}

		// Activity000 starts classNames[position], so tapping position 2 must start the third
		// entry of activity_000_classes, here Gallery84073.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(Gallery84073.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void upFromAGalleryLeadsHome() {
		Activity gallery = GalleryGridTest.start(Gallery84075.class);
		assertTrue(gallery.getActionBar().isShowing());
		assertTrue((gallery.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Android hands Up to Activity.onNavigateUp, which goes to the parent that the manifest names.
		assertEquals(Activity000.class.getName(), gallery.getParentActivityIntent().getComponent().getClassName());
		// The home item must be handled by the activity and not merely shown; the parent intent
		// checked above is where it leads.
		assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
	}
}
