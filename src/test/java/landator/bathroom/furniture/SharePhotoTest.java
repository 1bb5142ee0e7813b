/*
 * Checks, for each gallery, that the share menu item wraps an image/jpeg ACTION_SEND in a chooser
 * titled share_using. It also checks that the stream URI, served by FileAssetProvider, yields
 * exactly the asset's bytes. WallpaperTest reuses the helpers for building menu items and reading
 * streams.
 */
package landator.bathroom.furniture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {

	/**
	 * The item id carries the grid position and the group id picks the action; in these tests
	 * group 3 shares and group 1 sets the wallpaper.
	 */
	static RoboMenuItem menuItem(int group, int position) {
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		return item;
	}

	/**
	 * Reads until read returns -1 and then closes the stream, so each call needs a fresh stream
	 * and returns the whole content.
	 */
	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void sharingHandsTheChosenAppThePhotoThroughTheProvider() throws Exception {
		for (Class<?> gallery : GalleryGridTest.GALLERIES) {
			Activity activity = GalleryGridTest.start(gallery);
			activity.onContextItemSelected(menuItem(3, 1));

			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());

			String asset = GalleryGridTest.asset(gallery, "photo_files", 1);
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The URI is the provider authority followed by the asset path, and FileAssetProvider
			// strips the leading slash to open that asset.
			assertEquals("content://landator.bathroom.furniture.provider.FileAssetProvider/" + asset, stream.toString());
			assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
			assertArrayEquals(read(activity.getAssets().open(asset)),
					read(activity.getContentResolver().openInputStream(stream)));

			// A menu built while the cell had no position goes to the superclass.
			assertFalse(activity.onContextItemSelected(menuItem(3, -1)));
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}
}
