/*
 * Shows a full-size photo from Gallery84076 by passing PhotoContentActivity that gallery's asset
 * folder, photo array and title.
 */
package landator.bathroom.furniture;

public class Gallery84076_Content extends PhotoContentActivity {
	public Gallery84076_Content() {
		super("Gallery84076/gallery_581227_182190_84076", R.array.Gallery84076_photo_files,
				R.string.Gallery84076_activity_title);
	}
}
