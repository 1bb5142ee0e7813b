/*
 * Robolectric tests of the set-as-wallpaper menu action. With WRITE_EXTERNAL_STORAGE granted, it
 * copies the photo into Pictures/Bathroom Furniture, asks the media scanner to index the copy, and
 * offers the copy's media-store URI in a "set as" chooser. Without the permission it asks for it,
 * showing a rationale dialog first when one is due. Another test covers a chooser that no app
 * takes: the photo then goes through WallpaperManager, with one toast for the change.
 * MediaStoreStandIn is registered before each test so media-store lookups and inserts can be seen
 * and controlled.
 */
package landator.bathroom.furniture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Copies land here with names that count up, wallpaper.jpg and then wallpaper1.jpg, so the
	 * tests empty the folder between galleries.
	 */
	final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			"Bathroom Furniture");

	MediaStoreStandIn mediaStore;

	@Before
	public void standInForTheDevicesMediaStore() {
		mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	static void idle() {
		// Runs posted main-thread work such as dialog button handlers and broadcast receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the copy in Pictures/Bathroom Furniture and the "set as" chooser started for it. */
	void assertOffered(Activity activity, Class<?> gallery, String fileName, String contentUri)
			throws Exception {
		File copy = new File(folder, fileName);
		// The copy must match the photo_files asset at index 1 byte for byte.
		assertArrayEquals(gallery.getSimpleName(),
				SharePhotoTest.read(activity.getAssets().open(GalleryGridTest.asset(gallery, "photo_files", 1))),
				SharePhotoTest.read(new FileInputStream(copy)));
		// Only the first broadcast is checked, so the list is cleared afterwards to keep the next
		// call's scan request first.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.parse(contentUri), attach.getData());
		assertEquals("image/*", attach.getType());
	}


	@Test
	public void withThePermissionEachGalleryCopiesThePhotoAndOffersItToSetAs() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		for (Class<?> gallery : GalleryGridTest.GALLERIES) {
			for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
				old.delete();
			}
			mediaStore.paths.clear();
			Activity activity = GalleryGridTest.start(gallery);
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

			// Not yet in the media store: a row is inserted.
			assertTrue(activity.onContextItemSelected(SharePhotoTest.menuItem(1, 1)));
			assertOffered(activity, gallery, "wallpaper.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

			// The scanner indexed the next copy first: its row is found. The first copy stays.
			mediaStore.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath());
			activity.onContextItemSelected(SharePhotoTest.menuItem(1, 1));
			// Row 2 is the path added above, so the query finds it, no insert happens, and the
			// list stays at 2 entries.
			assertOffered(activity, gallery, "wallpaper1.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2");
			assertEquals(2, mediaStore.paths.size());
			assertTrue(new File(folder, "wallpaper.jpg").exists());
		}
	}

	@Test
	public void withoutThePermissionItIsRequestedAndOnlyAGrantSetsTheWallpaper() throws Exception {
		Activity activity = GalleryGridTest.start(Gallery84073.class);
		assertTrue(activity.onContextItemSelected(SharePhotoTest.menuItem(1, 1)));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 2 ties the later onRequestPermissionsResult calls to this request.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// Robolectric records the system permission prompt as a started activity; taking it here
		// leaves later checks seeing only new starts.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

		// Neither a denial nor the empty arrays of an interrupted request may produce a chooser or
		// a copy.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(folder, "wallpaper.jpg").exists());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		// The copy is expected only once the app holds the permission and a GRANTED result
		// arrives.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertOffered(activity, Gallery84073.class, "wallpaper.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
	}

	@Test
	public void whenARationaleIsDueADialogAsksFirst() {
		// With a rationale due, the action first shows file_save_permission_request and requests
		// nothing until the dialog is answered.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		Activity activity = GalleryGridTest.start(Gallery84075.class);
		activity.onContextItemSelected(SharePhotoTest.menuItem(1, 1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// The negative button must request nothing, while the positive button below goes on to the
		// request with code 2.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		activity.onContextItemSelected(SharePhotoTest.menuItem(1, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoAppForTheChooserThePhotoGoesStraightToWallpaperManager() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		// checkActivities makes a start fail when no activity resolves the intent, so the chooser
		// finds no app here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity activity = GalleryGridTest.start(Gallery84076.class);

		// A change that this app did not start shows nothing.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(0, ShadowToast.shownToastCount());

		activity.onContextItemSelected(SharePhotoTest.menuItem(1, 1));
		// The system wallpaper must be the photo at index 1, checked at pixel (4, 4).
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		Bitmap photo = GalleryGridTest.decodeAsset(GalleryGridTest.asset(Gallery84076.class, "photo_files", 1));
		assertEquals(photo.getPixel(4, 4), wallpaper.getPixel(4, 4));

		// The first change after the app set the wallpaper toasts wallpaper_set_successfully; a
		// second broadcast adds none, so the count stays at 1.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
