package landator.bathroom.furniture;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the full-size photo at the "index_position" extra of the gallery's
 * photo_files, read from the gallery's asset folder. Each Gallery8407X_Content screen hands it
 * that folder, the photo array and the gallery's title.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
	private final String assetFolder;
	private final int photoArrayId;
	private final int titleId;

	protected PhotoContentActivity(String assetFolder, int photoArrayId, int titleId) {
		this.assetFolder = assetFolder;
		this.photoArrayId = photoArrayId;
		this.titleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);

		String[] photoFiles = getResources().getStringArray(photoArrayId);
		String assetPath = assetFolder + "/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
		ImageView photo = findViewById(R.id.photo);
		photo.setTag(assetPath);
		BitmapDrawable cachedDrawable = ImageCache.getInstance(this).loadDrawable(assetPath,
				new ImageLoadCallback(photo, assetPath));
		if (cachedDrawable != null) {
			photo.setImageDrawable(cachedDrawable);
			photo.setTag(null);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleId);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Content";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/** The screens that the parent, the gallery, opens: this one. */
	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { getClass().getName() };
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/** Up returns to the gallery, the parent that the manifest names. */
	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}
}
