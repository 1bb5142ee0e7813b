package landator.bathroom.furniture;

/**
 * Told which grid position the user tapped.
 */
public interface PhotoSelectListener {
	void onPhotoSelected(int position);
}
