/*
 * Robolectric tests that each gallery lays out its thumbnails in square cells sized from the
 * display, and that an ImageCache result fills a cell only while the cell still waits for that
 * path. The static helpers start a gallery, decode assets for comparison, wait for asynchronous
 * loads, and map a gallery class to its resource arrays and asset paths. PhotoContentTest,
 * SharePhotoTest, WallpaperTest and HomeScreenTest reuse these helpers.
 */
package landator.bathroom.furniture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {

	/**
	 * The six gallery screens that every per-gallery test in these classes walks through.
	 */
	static final Class<?>[] GALLERIES = { Gallery84071.class, Gallery84072.class, Gallery84073.class,
			Gallery84074.class, Gallery84075.class, Gallery84076.class };

	static Activity start(Class<?> gallery) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), gallery);
		// setup() takes the activity through create, start, resume and visible, so the grid is
		// laid out before the caller inspects it.
		return (Activity) Robolectric.buildActivity(gallery.asSubclass(Activity.class), intent).setup().get();
	}

	static Bitmap decodeAsset(String path) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/** Idles the main looper until the image view shows a bitmap that ImageCache loaded. */
	static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
		// Decoding runs on ImageCache's background thread and reaches the view through a
		// main-looper post, so the loop alternates sleeping and idling. It gives up after 500
		// rounds of 10 ms, about 5 s, and the cast below then fails the test.
		for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The gallery's array of that name, e.g. "photo_files" for R.array.Gallery84071_photo_files. */
	static String[] files(Class<?> gallery, String arrayName) {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// Ids are looked up by name, so each class maps to its own array: Gallery84073 with
		// photo_index_files gives Gallery84073_photo_index_files.
		return resources.getStringArray(resources.getIdentifier(gallery.getSimpleName() + "_" + arrayName, "array",
				RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** The asset path of the entry at that index of the gallery's array. */
	static String asset(Class<?> gallery, String arrayName, int index) {
		String name = gallery.getSimpleName();
		// substring(7) drops the seven letters of "Gallery", so Gallery84071 yields the folder
		// Gallery84071/gallery_581227_182190_84071, the same folder its _Content screen passes.
		return name + "/gallery_581227_182190_" + name.substring(7) + "/" + files(gallery, arrayName)[index];
	}

	@Test
	public void eachGalleryShowsItsThumbnailsInASquareGrid() throws Exception {
		for (Class<?> gallery : GALLERIES) {
			Activity activity = start(gallery);
			String[] thumbnails = files(gallery, "photo_index_files");
			RecyclerView grid = activity.findViewById(R.id.recycler);
			assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
			assertEquals(thumbnails.length, grid.getChildCount());

			Display display = activity.getWindowManager().getDefaultDisplay();
			// Cells are a third of the shorter side. On a 320 x 480 display, size = min(106, 160)
			// = 106 and columns = ceil(320 / 106.0) = 4, which the layout manager's span count
			// must equal.
			int size = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			int columns = (int) Math.ceil((double) display.getWidth() / size);
			assertEquals(gallery.getSimpleName(), columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

			ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
			// Each cell is square, with the width split evenly among the columns, for example 320
			// / 4 = 80 px.
			assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
			assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().height);
			Bitmap shown = awaitBitmap(thumbnail);
			Bitmap expected = decodeAsset(asset(gallery, "photo_index_files", 1));
			// Pixel (4, 4) is compared with a fresh decode of the thumbnail at index 1, so the
			// second cell must show that asset and no other.
			assertEquals(gallery.getSimpleName(), expected.getPixel(4, 4), shown.getPixel(4, 4));
			// ImageLoadCallback clears the tag after setting the drawable, so a null tag shows
			// that the load for this path finished.
			assertNull(thumbnail.getTag());
		}
	}

	/**
	 * A cell now tagged for photo3 receives a late result for photo1. The callback must leave both
	 * the green drawable and the photo3 tag untouched, which keeps a reused grid cell from showing
	 * the wrong image.
	 */
	@Test
	public void aRecycledCellKeepsWhatItShows() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ColorDrawable shown = new ColorDrawable(0xFF00FF00);
		view.setImageDrawable(shown);
		view.setTag("Gallery84071/gallery_581227_182190_84071/photo3_thumb.jpg");

		new ImageLoadCallback(view, "Gallery84071/gallery_581227_182190_84071/photo1_thumb.jpg")
				.onImageLoaded(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));

		assertSame(shown, view.getDrawable());
		assertEquals("Gallery84071/gallery_581227_182190_84071/photo3_thumb.jpg", view.getTag());
	}
}
