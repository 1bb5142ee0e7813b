/*
 * Shows the app's bundled photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers wallpaper and share actions from a long-press context menu. PhotoAdapter
 * builds one cell per entry of a string array resource and loads each image through a shared image
 * cache. Each context menu item carries the adapter position as its item id and the action as its
 * group id (1 wallpaper, 3 share), and onContextItemSelected switches on both. Setting a wallpaper
 * first checks storage write permission and keeps the chosen position in selectedPosition, so
 * onRequestPermissionsResult can finish the job after the permission dialog. The photo is then
 * either streamed into WallpaperManager or copied into the public Pictures folder, registered in
 * MediaStore and handed to a "set as" chooser; a wallpaper-changed receiver shows a success toast
 * only while wallpaperPending is set.
 */
package landator.bathroom.furniture;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery84072 extends AndromoActivity implements PhotoSelectListener {
	/**
	 * Static because the static nested PhotoViewHolder also reads it to decide whether to attach a
	 * context menu.
	 */
	private static boolean shareEnabled = true;
	@SuppressWarnings("deprecation")
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	/**
	 * Set to 2 before each permission request; onRequestPermissionsResult only handles code 2.
	 */
	int permissionRequestCode;
	private static NavigationHelper activityHelper = new NavigationHelper();
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both sizes are computed from the display in onCreate and passed to the adapter; layoutType 1
	 * selects the grid layout.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Filled from ColumnSettings in onCreate only while it still holds -1.
	 */
	int columnSetting = -1;
	/**
	 * Holds the tapped position across the asynchronous permission request so the result callback
	 * knows which photo to use.
	 */
	private int selectedPosition;
	private int lastPosition = -1;
	/**
	 * Set just before a direct setStream call and cleared on failure or by the receiver, so a
	 * wallpaper change made elsewhere shows no toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@SuppressWarnings("deprecation")
		@Override
		public final void onReceive(final Context context, final Intent pIntent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri copyPhotoToGallery(final int position,
			final boolean isWallpaper) {
		Uri resultUri = null;
		File dstFile = null;
		final String srcPath = getPhotoAssetPath(position);
		if (srcPath != "") {
			final Uri srcUri = Uri.parse(srcPath);
			if (srcUri != null) {
				final String fileName = srcUri.getLastPathSegment();
				String filePath = null;
				String extension = fileName
						.substring(fileName.lastIndexOf("."));
				String newFileName = fileName;
				// Wallpaper copies are renamed but keep the source extension, so "sink.png"
				// becomes "wallpaper.png", or "wallpaper1.png" if that name exists; other copies
				// keep their own name.
				if (isWallpaper) {
					if ((fileName != null) && (!"".equals(fileName))) {
						extension = fileName
								.substring(fileName.lastIndexOf("."));
						newFileName = "wallpaper";
					} else {
						newFileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if ((fileName == null) || ("".equals(fileName))) {
						newFileName = "image";
						extension = ".jpg";
					}
				}
				File path;
				// From API 8 the platform gives the public Pictures directory; older builds
				// assemble the same path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Bathroom Furniture");
				} else {
					path = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Bathroom Furniture");
				}
				// The folder tree is created on first use so that the name probe and
				// FileOutputStream have a directory to work in.
				if (!path.exists()) {
					path.mkdirs();
				}
				filePath = path.getAbsolutePath();
				if (filePath != null) {
					filePath = createUniqueFilePath(filePath, newFileName,
							extension);
				}
				if (filePath != null) {
					resultUri = Uri.parse(filePath);
					if (resultUri != null) {
						dstFile = new File(resultUri.getPath());
					}
				}
				if (dstFile != null) {
					try {
						// openFd throws an IOException for assets stored compressed, and that case
						// is handled by the catch below like any other copy failure.
						AssetFileDescriptor fd = getResources().getAssets()
								.openFd(srcPath);
						copyStream(fd, dstFile);
						// The scan broadcast lets MediaStore index the new file, which the lookup
						// in setWallpaper depends on.
						final Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								resultUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException pException) {
						pException.printStackTrace();
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return resultUri;
	}

	// Appends an increasing number to the base name until no file with that name exists.
	private static String createUniqueFilePath(final String pBasePath,
			final String pBaseName, final String pExtension) {
		// Example with base "wallpaper" and ".jpg": it checks wallpaper.jpg, then wallpaper1.jpg,
		// then wallpaper2.jpg, and returns the first name that is free. The unnumbered name never
		// gets a 0. The file itself is not created here.
		final String newFileName = pBaseName + pExtension;
		final File checkFile = new File(pBasePath, newFileName);
		int variant = 0;
		File newFile = checkFile;
		while (newFile.exists()) {
			variant++;
			newFile = new File(pBasePath, pBaseName + variant + pExtension);
		}
		return "file://" + pBasePath + File.separator + newFile.getName();
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Input is closed before output in the finally
	 * block, and any IOException from the copy or from closing is printed and rethrown to the
	 * caller.
	 */
	private static void copyStream(final AssetFileDescriptor pSourceFd,
			final File pTargetFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] data = new byte[8192];
			input = new BufferedInputStream(pSourceFd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(pTargetFile));
			int count = -1;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
		} catch (IOException pException) {
			pException.printStackTrace();
			throw pException;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException pException) {
				pException.printStackTrace();
				throw pException;
			}
		}
	}

	/**
	 * Maps a grid position to its entry in Gallery84072_photo_files under the gallery asset
	 * folder, and returns an empty string when that entry is empty. The adapter lists
	 * Gallery84072_photo_index_files, and both arrays are read with the same index, so a position
	 * past the end of photo_files throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int position) {
		String photoPath = "";
		String[] photoFileArray = getResources().getStringArray(
				R.array.Gallery84072_photo_files);
		String photoFile = photoFileArray[position];
		if (!"".equals(photoFile)) {
			photoPath = "Gallery84072/gallery_581227_182190_84072/" + photoFile;
		}
		return photoPath;
	}

	// Older devices set the wallpaper directly; newer ones go through the "set as" chooser.
	@SuppressWarnings("deprecation")
	private void setWallpaper(final int pPosition) {
		if (wallpaperEnabled) {
			// The direct stream path runs only below Gingerbread when WallpaperHelper.useChooser()
			// is false; every other case goes through the gallery copy and the chooser.
			if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())) {
				String filePath = getPhotoAssetPath(pPosition);
				if (filePath != "") {
					try {
						// The flag is raised before setStream so that the resulting
						// wallpaper-changed broadcast produces the success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets()
								.open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String filePath = getPhotoAssetPath(pPosition);
					if (filePath != "") {
						// The chooser target needs a MediaStore content Uri, so the asset is first
						// copied to a real file in the public gallery.
						final Uri newUri = copyPhotoToGallery(pPosition,
								wallpaperEnabled);
						File galleryFile = new File(newUri.getPath());
						filePath = galleryFile.getAbsolutePath();
						String[] imageProjection = { MediaStore.Images.Media._ID };
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's path. If one is found, its id is appended to the images Uri (id
						// 57 gives .../images/media/57); otherwise a new row is inserted, but only
						// when the file exists on disk.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								imageProjection,
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						Uri contentUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							contentUri = Uri.withAppendedPath(baseUri, "" + id);
						} else {
							if (galleryFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA,
										filePath);
								contentUri = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
						}
						// The cursor is closed after its id has been read, and before the chooser
						// starts.
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							// ATTACH_DATA with an image MIME type, plus read and write grants,
							// lets the chosen app open the MediaStore entry.
							final Intent setIntent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							setIntent.setDataAndType(contentUri, "image/*");
							setIntent.putExtra("mimeType", "image/*");
							setIntent
									.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
											| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooserIntent = Intent
									.createChooser(setIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK flag is added to the chooser so it opens in its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (final ActivityNotFoundException pException) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									String newFilePath = getPhotoAssetPath(pPosition);
									try {
										if (newFilePath != "") {
											try {
												wallpaperPending = true;
												InputStream is = getResources()
														.getAssets()
														.open(newFilePath);
												try {
													WallpaperManager.getInstance(
															this).setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException npe) {

									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoSelected(int position) {
		try {
			// The detail activity is looked up by name at run time, so if that class is missing
			// the tap does nothing.
			Class<?> cls = Class
					.forName("landator.bathroom.furniture.Gallery84072_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped position under "index_position"; CLEAR_TOP
			// reuses an existing instance of that screen in the back stack.
			intent.putExtra("index_position", position);
			Navigator.startActivity(this, intent);
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery84072_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Parent screens are listed in the activity_000_classes resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Parent reachability is decided by the shared static helper using the "material" style
		// key.
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem pItem) {
		// The item id holds the adapter position set in onCreateContextMenu, and the group id
		// selects the action; NO_POSITION falls through to the superclass.
		final int position = pItem.getItemId();
		if (!(position == RecyclerView.NO_POSITION)) {
			switch (pItem.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// The request code and position are stored before branching, so the rationale
					// dialog, the direct request and the already-granted path all use the same
					// values.
					permissionRequestCode = 2;
					selectedPosition = position;
					// When permission is already granted the wallpaper is set right away;
					// otherwise the result arrives later in onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String rationaleMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener invokePermissionDialog = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										final DialogInterface pDialogInterface,
										final int pWhich) {
									// Only OK starts the permission request; Cancel just closes
									// the dialog and no wallpaper is set.
									switch (pWhich) {
									case android.content.DialogInterface.BUTTON_POSITIVE:
										ActivityCompat
												.requestPermissions(
														Gallery84072.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
									case android.content.DialogInterface.BUTTON_NEGATIVE:
										break;
									default:
										return;
									}
								}
							};
							new AlertDialog.Builder(this)
									.setMessage(rationaleMessage)
									.setPositiveButton(android.R.string.ok, invokePermissionDialog)
									.setNegativeButton(android.R.string.cancel, invokePermissionDialog).create()
									.show();
						} else {
							ActivityCompat
									.requestPermissions(
											this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
						}
					} else {
						setWallpaper(selectedPosition);
					}
				}
				return true;
			// Group 2 is consumed with no action; onCreateContextMenu adds only groups 1 and 3.
			case 2:
				return true;
			case 3:
				// Share sends the asset through a content Uri on the FileAssetProvider authority
				// with the asset path appended. An empty asset path leaves the intent null, so
				// nothing starts, but the item is still reported as handled.
				if (!shareEnabled) {
					return true;
				}
				Intent intent = null;
				if (shareEnabled) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String filePath = getPhotoAssetPath(position);
					if (filePath != "") {
						intent.putExtra(
								Intent.EXTRA_STREAM,
								Uri.parse("content://landator.bathroom.furniture.provider.FileAssetProvider/"
										+ filePath));
						intent = Intent.createChooser(intent,
								getString(R.string.share_using));
					} else {
						intent = null;
					}
				}
				if (intent != null) {
					startActivity(intent);
					return true;
				}
				return true;
			default:
				return super.onContextItemSelected(pItem);
			}
		}
		return super.onContextItemSelected(pItem);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before anything else, and this registration is paired with
		// the unregister call in onDestroy.
		IntentFilter i = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, i);
		if (columnSetting == -1) {
			columnSetting = ColumnSettings.getColumnCount(this);
		}
		setToolbarTitle(R.string.Gallery84072_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Thumbnails start at a third of the shorter display side, then the column count is
			// rounded up. For a 1080x1920 display: min(360, 640) = 360, 1080/360 = 3 exactly, so
			// each cell stays 360. For 1920x1080: 360 again, 1920/360 = 5 but 5.33 > 5, so there
			// are 6 columns and each cell is 1920/6 = 320.
			thumbnailSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			// Dividing the width by the final column count makes the cells fill the width exactly,
			// without a leftover gap.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// Spacing between cells is added only in grid mode.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		// The ad is loaded into the contentAdLayout view of this screen's layout.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		// A delayed ad load fills the same container that onCreate used.
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This unregister is paired with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(
			final int pRequestCode,
			final String[] pPermissions,
			final int[] pGrantResults) {
		// Case 2 matches permissionRequestCode from the wallpaper menu action; a denial or an
		// empty result array leaves the wallpaper unchanged.
		switch (pRequestCode) {
		case 2:
			if (pGrantResults.length > 0
					&& pGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(selectedPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(
					pRequestCode, pPermissions, pGrantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// Supplies the layout in which onCreate looks up R.id.recycler and R.id.contentAdLayout.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Builds one square cell per entry of Gallery84072_photo_index_files. Because the class is
	 * static, the context, cell size and click listener are all passed in through the constructor.
	 */
	public static final class PhotoAdapter extends
			RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
		private final LayoutInflater inflater;
		private ImageCache bitmapCache = null;
		private int thumbnailSize;
		private PhotoSelectListener clickListener;
		int filesArrayResId = landator.bathroom.furniture.R.array.Gallery84072_photo_index_files;
		String[] photoFiles;
		Resources resources;

		public PhotoAdapter(final Context pContext, final int pThumbnailSize,
				final PhotoSelectListener pClickListener) {
			this.inflater = LayoutInflater.from(pContext);
			this.bitmapCache = ImageCache.getInstance(pContext);
			this.resources = pContext.getResources();
			this.photoFiles = resources.getStringArray(filesArrayResId);
			this.thumbnailSize = pThumbnailSize;
			this.clickListener = pClickListener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final PhotoViewHolder holder,
				final int position) {
			// The thumbnail is tagged with its asset path before the cache lookup. When the cache
			// returns a drawable at once, it is shown and the tag cleared; otherwise the view
			// keeps the tag and is left to imageCallback.
			if ((holder != null) && (holder.thumbnail != null)) {
				final String pathPrefix = "Gallery84072/gallery_581227_182190_84072";
				final String assetPath = pathPrefix + "/" + this.photoFiles[position];
				final ImageLoadCallback imageCallback = new ImageLoadCallback(
						holder.thumbnail, assetPath);
				holder.thumbnail.setTag(assetPath);
				final BitmapDrawable cachedDrawable = bitmapCache.loadDrawable(assetPath,
						imageCallback);
				if (cachedDrawable != null) {
					holder.thumbnail.setImageDrawable(cachedDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(
				final ViewGroup pViewGroup, final int pViewType) {
			// Each cell is inflated from the parent's context without being attached to the
			// parent; RecyclerView attaches it itself.
			final View view = LayoutInflater.from(pViewGroup.getContext())
					.inflate(R.layout.index_grid_entry, pViewGroup, false);
			return new PhotoAdapter.PhotoViewHolder(
					view, this.thumbnailSize, this.clickListener);
		}

		/**
		 * A tap forwards the adapter position to the listener. A context menu is attached only
		 * when at least one of the wallpaper or share actions is enabled.
		 */
		public static final class PhotoViewHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			private PhotoSelectListener listener;
			ImageView thumbnail = null;

			public PhotoViewHolder(final View itemView,
					final int pThumbnailSize,
					final PhotoSelectListener pListener) {
				super(itemView);
				this.listener = pListener;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = itemView
						.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					// Each thumbnail is given a fixed square size equal to the cell width computed
					// in onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							pThumbnailSize, pThumbnailSize));
				}
			}

			@Override
			public final void onClick(final View pView) {
				if (this.listener != null) {
					// This can be -1 while the list is being laid out, and onPhotoSelected
					// receives it as given.
					final int position = getAdapterPosition();
					listener.onPhotoSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu pMenu,
					final View pView,
					final ContextMenu.ContextMenuInfo pContextMenuInfo) {
				// The adapter position becomes the item id, and groups 1 and 3 are the values
				// matched in onContextItemSelected.
				final int position = getAdapterPosition();
				pMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					pMenu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					pMenu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}
}
