/*
 * Shows a full-size photo from Gallery84072 by passing PhotoContentActivity that gallery's asset
 * folder, photo array and title.
 */
package landator.bathroom.furniture;

public class Gallery84072_Content extends PhotoContentActivity {
	public Gallery84072_Content() {
		super("Gallery84072/gallery_581227_182190_84072", R.array.Gallery84072_photo_files,
				R.string.Gallery84072_activity_title);
	}
}
