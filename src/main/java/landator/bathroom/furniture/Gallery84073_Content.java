/*
 * Shows a full-size photo from Gallery84073 by passing PhotoContentActivity that gallery's asset
 * folder, photo array and title.
 */
package landator.bathroom.furniture;

public class Gallery84073_Content extends PhotoContentActivity {
	public Gallery84073_Content() {
		super("Gallery84073/gallery_581227_182190_84073", R.array.Gallery84073_photo_files,
				R.string.Gallery84073_activity_title);
	}
}
