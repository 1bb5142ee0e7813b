/*
 * Shows a full-size photo from Gallery84074 by passing PhotoContentActivity that gallery's asset
 * folder, photo array and title.
 */
package landator.bathroom.furniture;

public class Gallery84074_Content extends PhotoContentActivity {
	public Gallery84074_Content() {
		super("Gallery84074/gallery_581227_182190_84074", R.array.Gallery84074_photo_files,
				R.string.Gallery84074_activity_title);
	}
}
