/*
 * Shows a full-size photo from Gallery84075 by passing PhotoContentActivity that gallery's asset
 * folder, photo array and title.
 */
package landator.bathroom.furniture;

public class Gallery84075_Content extends PhotoContentActivity {
	public Gallery84075_Content() {
		super("Gallery84075/gallery_581227_182190_84075", R.array.Gallery84075_photo_files,
				R.string.Gallery84075_activity_title);
	}
}
