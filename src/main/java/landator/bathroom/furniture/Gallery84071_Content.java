/*
 * Shows a full-size photo from Gallery84071 by passing PhotoContentActivity that gallery's asset
 * folder, photo array and title.
 */
package landator.bathroom.furniture;

public class Gallery84071_Content extends PhotoContentActivity {
	public Gallery84071_Content() {
		super("Gallery84071/gallery_581227_182190_84071", R.array.Gallery84071_photo_files,
				R.string.Gallery84071_activity_title);
	}
}
