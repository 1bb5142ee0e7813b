/*
 * Checks, for each gallery, that tapping the second thumbnail starts its _Content screen with
 * index 1 and CLEAR_TOP. The opened screen must then show the matching full-size photo and name
 * the gallery as its Up parent.
 */
package landator.bathroom.furniture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoContentTest {

	@Test
	public void aTappedThumbnailOpensItsFullSizePhoto() throws Exception {
		for (Class<?> gallery : GalleryGridTest.GALLERIES) {
			Activity activity = GalleryGridTest.start(gallery);
			RecyclerView grid = activity.findViewById(R.id.recycler);
			grid.getChildAt(1).performClick();

			Intent intent = shadowOf(activity).getNextStartedActivity();
			// The detail class is the gallery's class name followed by _Content, for example
			// Gallery84071_Content.
			assertEquals(gallery.getName() + "_Content", intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("index_position", -1));
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

			// The recorded intent is replayed into a real activity, so its index_position extra
			// decides which photo PhotoContentActivity loads.
			Activity content = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Bitmap shown = GalleryGridTest.awaitBitmap((ImageView) content.findViewById(R.id.photo));
			Bitmap expected = GalleryGridTest.decodeAsset(GalleryGridTest.asset(gallery, "photo_files", 1));
			// Matching the width of the photo_files asset tells the full-size image apart from its
			// thumbnail.
			assertEquals(expected.getWidth(), shown.getWidth());
			assertEquals(gallery.getSimpleName(), expected.getPixel(4, 4), shown.getPixel(4, 4));
			assertEquals(gallery.getName(), content.getParentActivityIntent().getComponent().getClassName());
		}
	}
}
