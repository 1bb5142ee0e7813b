/*
 * Shows a grid of photo thumbnails kept as app assets, and lets the user open one, share it, or
 * set it as wallpaper from a long-press menu. PhotoAdapter binds each cell through ImageCache, and
 * ThumbnailHolder sends taps to onPhotoSelected. It also builds the context menu, whose group id
 * (1 wallpaper, 3 share) and item id (adapter position) onContextItemSelected reads back. A
 * wallpaper request first needs write permission for external storage, so the position waits in
 * pendingPosition until onRequestPermissionsResult calls setWallpaper. WallpaperReceiver is
 * registered in onCreate and unregistered in onDestroy, and shares wallpaperPending with the
 * direct WallpaperManager paths.
 */
package landator.bathroom.furniture;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery84071 extends AndromoActivity implements PhotoSelectListener {
	/**
	 * Static flags that ThumbnailHolder reads to decide whether a long-press menu is attached and
	 * which entries it gets.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; wallpaper entries appear only when the capability check
	 * does not report wallpaper as unsupported.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static NavigationHelper helper = new NavigationHelper();
	PhotoAdapter adapter;
	/**
	 * -1 marks the setting as not yet loaded; onCreate fills it once from ColumnSettings.
	 */
	int columnSetting = -1;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int selectedIndex = -1;
	/**
	 * True from a direct WallpaperManager write until WallpaperReceiver shows its toast, or until
	 * the write fails, so only this activity's own writes produce the success message.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * itemWidth and columnCount are derived from the display in onCreate; layoutType 1 selects the
	 * grid there, and any other value selects a list.
	 */
	private int itemWidth = 0, columnCount = 0, layoutType = 1;
	
	/**
	 * Holds the code given to requestPermissions; onRequestPermissionsResult acts only on 2.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position kept across the asynchronous permission request.
	 */
	private int pendingPosition;
	
	
	
	private Uri exportPhoto(int index, boolean asWallpaper) {
		String assetName = getPhotoPath(index);
		if (assetName == "") {
			return null;
		}
		
		String baseName = "", suffix = ".jpg";
		Uri sourceUri = Uri.parse(assetName);
		if (sourceUri == null) {
			return null;
		}
		
		// For "dir/y.jpg" this gives "y.jpg", and the suffix from the last dot is ".jpg".
		baseName = sourceUri.getLastPathSegment();
		suffix = baseName.substring(baseName.lastIndexOf("."));
		
		
		if (asWallpaper) {
			if (baseName == null || "".equals(baseName)) {
				baseName = "wallpaper";
				suffix = ".jpg";
			}
			else {
				suffix = baseName.substring(baseName.lastIndexOf("."));
				baseName = "wallpaper";
			}
		}
		else {
			if (baseName == null || "".equals(baseName)) {
				baseName = "image";
				suffix = ".jpg";
			}
		}
		
		File dir = null;
		// getExternalStoragePublicDirectory exists from API 8; older builds assemble the same
		// Pictures path by hand.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
				File.separator + "Bathroom Furniture");
		}
		else {
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
				File.separator + "Bathroom Furniture");
		}
		
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
		
		
		
		String dirPath = dir.getAbsolutePath();
		String filePath = null;
		if (dirPath != null) {
			filePath = uniqueFilePath(dirPath, baseName, suffix);
		}
		
		Uri newUri = null;
		File file = null;
		if (filePath != null) {
			newUri = Uri.parse(filePath);
			if (newUri != null) {
				file = new File(newUri.getPath());
			}
		}
		
		if (file != null) {
			try {
				// openFd works only for assets stored uncompressed in the package; otherwise it
				// throws an IOException, which is handled below.
				AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetName);
				copyAssetToFile(assetDescriptor, file);
				
				// Makes the new file visible to gallery apps and MediaStore.
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
				sendBroadcast(scanIntent);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		
		return newUri;
	}
	
	private static String uniqueFilePath(String baseDirectory, String baseName, String suffix) {
		String fullName = baseName + suffix;
		File file = new File(baseDirectory, fullName);
		int count = 0;
		while (file.exists()) {
			count++;
			fullName = baseName + count + suffix;
			file = new File(baseDirectory, fullName);
		}
		
		return "file://" + baseDirectory + File.separator + fullName; 
	}
	
	/**
	 * Streams the asset in 8 KiB chunks until read returns -1. IOExceptions are logged and
	 * rethrown so the caller can delete the file, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			byte [] buffer = new byte[1024 * 8];
			in = new BufferedInputStream(assetDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
	
	/**
	 * Looks up the full-size file name at index in the photo_files array and prefixes the gallery
	 * asset folder. An empty entry yields "", and an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index) {
		String [] files = getResources().getStringArray(R.array.Gallery84071_photo_files);
		String path = "";
		
		if (!"".equals(files[index])) {
			path = "Gallery84071/gallery_581227_182190_84071" + "/" + files[index];
		}
		
		return path;
	}
	
	/**
	 * On Gingerbread and later, or when WallpaperHelper asks for a chooser, the photo is exported,
	 * given a MediaStore content URI, and offered through an ACTION_ATTACH_DATA chooser so another
	 * app applies it. If no app accepts the chooser, WallpaperHelper's fallback runs if it has
	 * one; otherwise the asset is written directly with WallpaperManager. Older builds always take
	 * the direct route.
	 */
	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
				if (wallpaperEnabled) {
					String path = getPhotoPath(index);
					if (path != "") {
						Uri savePath = exportPhoto(index, wallpaperEnabled);
						File f = new File(savePath.getPath());
						String filePath = f.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								new String[] { MediaStore.Images.Media._ID }, 
								MediaStore.Images.Media.DATA + "=? ", 
								new String[] { filePath }, null);
						
						Uri uri = null;
						
						if (cursor != null && cursor.moveToFirst()) {
							int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
							int id = cursor.getInt(idColumn);
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (f.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						
						
						if (uri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets the receiving app read and write the content URI without
							// holding storage permission itself.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							}
							catch (ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								}
								else {
									try {
										String assetName = getPhotoPath(index);
										if (assetName != "") {
											// Set before the write, because setStream triggers the
											// WALLPAPER_CHANGED broadcast that WallpaperReceiver
											// checks this flag against.
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(assetName);
											try {
												WallpaperManager.getInstance(this).setStream(in);
											} finally {
												in.close();
											}
											
											getActivityTitleForAnalytics();
										}
									} catch (IOException e2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException e2) {
										return;
									}
								}
							}
						}
					}
				}
			}
			else {
				// Direct path: the asset stream goes straight to WallpaperManager without
				// exporting a file.
				String assetName = getPhotoPath(index);
				if (assetName != "") {
					try {
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetName);
						try {
							WallpaperManager.getInstance(this).setStream(in);
						} finally {
							in.close();
						}
						
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	
	/**
	 * Opens the detail activity, loaded by class name, with the tapped position in
	 * "index_position". CLEAR_TOP brings back an instance already in the stack instead of stacking
	 * a new one, and if the class is not found the tap does nothing.
	 */
	@Override 
	public final void onPhotoSelected(int position) {
		try {
			Class<?> displayClass = Class.forName("landator.bathroom.furniture.Gallery84071_Content");
			Intent intent = new Intent(this, displayClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			Navigator.startActivity(this, intent);
		}
		catch (ClassNotFoundException e) {
			
		}
	}
	
	@Override 
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery84071_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override 
	protected boolean isDetailActivity() {
		return false;
	}
	@Override 
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}
	@Override 
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The item id carries the adapter position and the group id the action, as set in
	 * onCreateContextMenu. Group 1 sets the wallpaper, 3 shares, and 2 is consumed with no action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Code and position are stored before the permission check, because a granted
					// request resumes later in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingPosition = position;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// When Android advises a rationale, a dialog explains it first: OK
						// requests the permission, and Cancel drops the action.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery84071.this, 
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message).setPositiveButton(android.R.string.ok, onOk)
									.setNegativeButton(android.R.string.cancel, onOk).create().show();
							
						}
						else {
							ActivityCompat.requestPermissions(this, 
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
						// The item is consumed now; onRequestPermissionsResult sets the wallpaper
						// if the user grants the permission.
						return true;
					}
					// The permission is already held, so the wallpaper is set immediately.
					setWallpaper(pendingPosition);
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent sendIntent = null;
					if (shareEnabled) {
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String assetName = getPhotoPath(position);
						if (assetName != "") {
							// Shares through a content URI under the app's own provider authority
							// with the asset path appended, so no file is exported for sharing.
							Uri photoUri = Uri.parse("content://landator.bathroom.furniture.provider.FileAssetProvider/" + assetName);
							sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						else {
							sendIntent = null;
						}
					}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				return true;
			default: return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Registers the wallpaper receiver first, then sizes the grid from the display, builds the
	 * layout manager and adapter, and loads an ad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if (columnSetting == -1) {
			columnSetting = ColumnSettings.getColumnCount(this);
		}
		setToolbarTitle(R.string.Gallery84071_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Cells start at a third of the shorter screen side, then the column count is rounded
			// up. For 1000x1920: size = min(333, 640) = 333, 1000/333 = 3, and 3 < 3.003 raises it
			// to 4, so itemWidth = 250. For 1080x1920: 360, exactly 3 columns, itemWidth 360.
			int size = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			itemWidth = size;
			columnCount = display.getWidth() / size;
			// Comparing with the exact quotient rounds the integer division up whenever there is a
			// remainder.
			if (columnCount < (double) display.getWidth() / size) {
				columnCount++;
			}
			itemWidth = display.getWidth() / columnCount;
			
			
			// Improve performance.
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
			case 0: // LinearLayout.
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1: // GridLayout.
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default: // LinearLayout.
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			
			
			// itemWidth becomes the side of each square thumbnail, and this activity receives the
			// taps.
			adapter = new PhotoAdapter(this, itemWidth, this);
			
			if (layoutType == 1) {
				// Calculate margins.
				GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(itemDecoration);
			}
			
			recyclerView.setAdapter(adapter);
		}
		
		// The ad is loaded again in onDelayedAdLoad into the same container.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate.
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
	/**
	 * A grant for code 2 resumes the wallpaper action with the stored position. Denial or an empty
	 * result array, as when the request is cancelled, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, 
			int[] grantResults) {
		switch (requestCode) {
		case 2: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pendingPosition);
			}
			break;
		}
		default: 
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		setContentView(R.layout.photo_index_main);
	}
	
	
	/**
	 * Gives one cell per entry of the photo_index_files array, while getPhotoPath reads
	 * photo_files; the same position indexes both.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private int itemSize;
		private ImageCache imageLoader = null;
		
		private PhotoSelectListener listener;
		int photoArrayId = R.array.Gallery84071_photo_index_files;
		Resources resources;
		String [] photoFiles;
		
		
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder 
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoSelectListener listener;
			
			
			
			/**
			 * size becomes square layout params on the thumbnail, and the context menu is attached
			 * only when at least one action is enabled.
			 */
			public ThumbnailHolder(View view, int size, PhotoSelectListener listener) {
				super(view);
				this.listener = listener;
				
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}
			
			
			@Override 
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
					// being updated.
					listener.onPhotoSelected(this.getAdapterPosition());
				}
			}
			
			@Override 
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
		
		
		public PhotoAdapter(Context context, int size, PhotoSelectListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
			this.itemSize = size;
			this.listener = listener;
		}
		
		@Override 
		public final int getItemCount() {
			return this.photoFiles.length;
		}
		
		@Override 
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String imagePath = "Gallery84071/gallery_581227_182190_84071" + "/" + photoFiles[position];
				
				ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, 
						imagePath);
				
				thumbnailHolder.thumbnail.setTag(imagePath);
				BitmapDrawable cachedDrawable = imageLoader.loadDrawable(imagePath, callback);
				if (cachedDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override 
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// This local inflater, taken from the parent's context, is used instead of the field.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			
			return new ThumbnailHolder(view, itemSize, listener);
		}
	}
	
	
	/**
	 * As a non-static inner class, the receiver reads and clears the activity's wallpaperPending,
	 * so a change by another app produces no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
