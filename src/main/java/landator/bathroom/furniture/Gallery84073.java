/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers wallpaper and share actions from a long-press context menu. The nested adapter reads file
 * names from a string array resource, builds asset paths from them and loads thumbnails through
 * the image cache. Each view holder passes taps to the activity as an adapter position. Context
 * menu items carry the photo position as their item id and the action as their group id (1 for
 * wallpaper, 3 for share), and onContextItemSelected dispatches on these. The wallpaper action
 * first gets write-storage permission, then copies the asset into the public pictures folder,
 * registers the copy with the media store and offers a "set as" chooser, setting the wallpaper
 * stream directly if no chooser can be started. A wallpaperPending flag is shared with a broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, so that a success toast appears
 * only for wallpaper changes started here.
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

/**
 * This is the Index Activity
 */
public class Gallery84073 extends AndromoActivity implements PhotoSelectListener
{
  /**
   * Binds one square thumbnail per entry of the index file array, so the grid has exactly as many
   * cells as that array has entries.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
	  public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                                                                                         View.OnCreateContextMenuListener 
	  {
		  /**
		   * The context menu listener is attached only when at least one menu action is enabled,
		   * so long-presses do nothing when both are off. The thumbnail is resized to a thumbSize
		   * by thumbSize square, and that size is computed by the activity from the display width.
		   */
		  public PhotoViewHolder(final View itemView, final int thumbSize, final PhotoSelectListener listener) 
		  {
			    super(itemView);
	    		mListener = listener;
	    		itemView.setOnClickListener(this);
	    		if(Gallery84073.canSetWallpaper || Gallery84073.canShare)
	    			itemView.setOnCreateContextMenuListener(this);
           
	        	thumbnail = itemView.findViewById(landator.bathroom.furniture.R.id.thumbnail);
	        	if(thumbnail != null)
	        	{
	        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
	        		thumbnail.setLayoutParams(params);
	        	}

			}

		/** 
		 * Interface definition for a callback to be invoked when a context
		 * menu is being created for a view in the grid
		 */
		@Override
		public void onCreateContextMenu(final ContextMenu menu, final View view, final android.view.ContextMenu.ContextMenuInfo menuInfo)
		{
			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
			// longer bound; that value becomes the item id, and onContextItemSelected hands such
			// items to the superclass.
			final int index = getAdapterPosition();
	          
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            // The group id selects the action (1 for wallpaper, 3 for share), and the item id
            // carries the photo position back to onContextItemSelected.
            if(Gallery84073.canSetWallpaper)
            	menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
            if(Gallery84073.canShare)
              menu.add(3, index, 0, R.string.photo_context_menu_share);
		}
	    

		@Override
		public void onClick(final View v)
		{
			if(mListener != null)
			{
				// The listener receives the current adapter position, not the position from bind
				// time, so the right entry is used even after the list has changed.
				final int index = getAdapterPosition();
				mListener.onPhotoSelected(index);
			}
		}
		
		private PhotoSelectListener mListener;
		
		ImageView thumbnail = null;
	  }

  	private final LayoutInflater inflater;
  	private ImageCache imageLoader = null;
  	/**
  	 * The grid is built from this index array, while getImagePath looks up the same position in a
  	 * separate photo file array, so both arrays must keep the same order and length.
  	 */
  	int photoFilesResId = landator.bathroom.furniture.R.array.Gallery84073_photo_index_files;
  	Resources resources;
  	String[] fileNames;
  	private int thumbSize;
  	private PhotoSelectListener mListener;

  	public PhotoAdapter(final Context context, final int thumbSize, final PhotoSelectListener listener) 
  	{
  		this.inflater = LayoutInflater.from(context);
  		this.imageLoader = ImageCache.getInstance(context);
  		resources = context.getResources();
  		fileNames = resources.getStringArray(photoFilesResId);
  		this.thumbSize = thumbSize;
  		this.mListener = listener;
  	}

	@Override
	public int getItemCount()
	{
	    return fileNames.length;
	}
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
		
        if(photoHolder != null && photoHolder.thumbnail != null)
        {
	        // Asset paths are relative to the assets root; the same folder prefix appears again in
	        // getImagePath.
	        final String filePath = "Gallery84073/gallery_581227_182190_84073/" + fileNames[position];
	        final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoHolder.thumbnail, filePath);
	        // The tag records the path this view is waiting for while the load may still finish
	        // later through the callback. It is cleared when the cache returns the drawable right
	        // away.
	        photoHolder.thumbnail.setTag(filePath);
	        final BitmapDrawable image = imageLoader.loadDrawable(filePath, imageLoadCallback);
	        if(image != null)
	        {
	          photoHolder.thumbnail.setImageDrawable(image);
	          photoHolder.thumbnail.setTag(null);
	        } 
        }
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		// Inflating with attachToRoot set to false lets the RecyclerView add the view itself,
		// while the parent's layout params still apply.
		final View photoView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
		
		return new PhotoViewHolder(photoView, thumbSize, mListener);
	}
  }
  
  
	PhotoAdapter adapter;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Sharing is always enabled, but both menu flags are static and read by the view holders when
	 * deciding whether to attach a context menu.
	 */
	private static boolean canShare = true;
	/**
	 * Evaluated once, when the class loads; when it is false, no wallpaper menu item is shown and
	 * setAsWallpaper returns at once.
	 */
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
	
	/**
	 * Request code for the storage permission request; it is set to 2 before the request and
	 * matches case 2 in onRequestPermissionsResult.
	 */
	int requestCode;
	private int pendingIndex = -1;
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 0 selects a list, 1 a grid; the value is fixed at 1 here, so onCreate always builds a grid
	 * with spacing.
	 */
	private int layoutType = 1;
	/**
	 * Keeps the chosen photo across the asynchronous permission request, so the wallpaper can be
	 * set once permission is granted.
	 */
	private int selectedPosition;
	int columnSetting = -1;

	/**
	 * Copies the image at the given index into the public pictures folder
	 * and returns the file URI of the copy.
	 */
	private Uri createImageUri(final int index, final boolean forWallpaper)
	{
		// An empty path means the array entry is blank, and in that case no copy is made and null
		// is returned.
		final String filePath = getImagePath(index);
		if(filePath != "")
		{
			File storageDir = null;
			final Uri fileUri = Uri.parse(filePath);
			String pictureFolderName = "Bathroom Furniture";
			String fileName = "image";
			String extension = ".jpg";

			if(fileUri != null)
			{
				final String lastSegment = fileUri.getLastPathSegment();
				// The extension is taken from the last dot onward, so "photo_1.jpg" gives ".jpg".
				extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				// A wallpaper copy is named "wallpaper" plus the original extension; any other
				// copy keeps the asset's own file name.
				if(forWallpaper)
				{
					fileName = "wallpaper";
					if(lastSegment != null && !"".equals(lastSegment))
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
					else
						extension = ".jpg";
				}
				else
				{
					if(lastSegment != null && !"".equals(lastSegment))
						fileName = lastSegment;
					else
						extension = ".jpg";
				}
			}
			else
				return(null);

			// Copies go into a "Bathroom Furniture" folder under the public pictures directory,
			// which is created on first use.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
			{
				storageDir = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + pictureFolderName);
			}
			else 
				storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + pictureFolderName);
			if (!storageDir.exists()) 
				storageDir.mkdirs();

			String folderPath = storageDir.getAbsolutePath();
			// Create an image file name
			if(folderPath != null)
			{
				// Picks a name that does not overwrite earlier copies, so setting the same
				// wallpaper twice yields wallpaper.jpg and then wallpaper1.jpg.
				final String imageFileUri = uniqueFileUri(folderPath, fileName, extension);
				File imageFile = null;
				Uri imageUri = null;
				if(imageFileUri != null)
				{
					imageUri = Uri.parse(imageFileUri);
					if(imageUri != null)
						imageFile = new File(imageUri.getPath());
				}
				if(imageFile != null)
				{
					try
					{
						// openFd requires the asset to be stored uncompressed in the package and
						// throws IOException otherwise.
						copyAsset(getResources().getAssets().openFd(filePath), imageFile);
						// Asks the media scanner to index the new file so that gallery apps and
						// the media store can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					}
					catch(IOException e)
					{
						e.printStackTrace();
						// Removes any partial copy so that no broken image is left in the pictures
						// folder.
						imageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return(imageUri);
			}
			else
				return(null);
		}
		else
			return(null);
	}
	
	/**
	 * This method creates an unique file name in the supplied directory. This is to ensure that we do not
	 * overwrite files already in the supplied folder.
	 * 
	 * @return the file URI of the unique file
	 */
	private static String uniqueFileUri(final String storageDir, final String fileName, final String extension)
	{
		// Counting starts after the bare name, so "wallpaper.jpg", then "wallpaper1.jpg",
		// "wallpaper2.jpg" and so on are tried until a free name is found.
		final String uniqueFileName = fileName + extension;
		File file = new File(storageDir, uniqueFileName);

		int count = 0;
		while(file.exists())
		{
			count++;
			file = new File(storageDir, fileName + count + extension);
		}
		return("file://" + storageDir + File.separator + file.getName());
	}

	private static void copyAsset(final AssetFileDescriptor assetFile, final File destinationFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			// Copies in 8 KB chunks and writes only the bytes actually read on each pass.
			final byte[] buffer = new byte[8192];
			int bytesRead;

			while((bytesRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, bytesRead);
			}
		}
		catch(final IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Both streams are closed in finally, and a close failure is rethrown like a copy
			// failure, so the caller's catch deletes the file.
			try
			{
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			}
			catch(final IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getImagePath(final int index)
	{
		String filePath = "";
		final String[] files = getResources().getStringArray(landator.bathroom.furniture.R.array.Gallery84073_photo_files);
		// Blank array entries give an empty string, which every caller treats as "no image".
		if(!"".equals(files[index]))
		{
			filePath = "Gallery84073/gallery_581227_182190_84073/" + files[index]; 
		}

		return(filePath);
	}

	private void setAsWallpaper(final int index)
	{
		if(!canSetWallpaper)
			return;
		
		// The chooser path runs on Gingerbread and later, or when WallpaperHelper asks for it; on
		// older systems the asset is streamed straight to the WallpaperManager.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
		{
			if(canSetWallpaper)
			{
				final String filePath = getImagePath(index);
				if(filePath != "")
				{
					Uri imageUri;
					// canSetWallpaper is always true at this point, so the copy is always named as
					// a wallpaper.
					imageUri = createImageUri(index, canSetWallpaper);

					final File file = new File(imageUri.getPath());
					final String copyFilePath = file.getAbsolutePath();

					final ContentResolver content = getContentResolver();
					// Looks up the copy in the media store by its file path to get a content URI,
					// which receiving apps need in order to read the image.
					Cursor cursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ", new String[] { copyFilePath }, null);

					if(cursor != null && cursor.moveToFirst())
					{
						final int idIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						final int id = cursor.getInt(idIdx);
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if(file.exists())
					{
						// When the copy is not yet indexed, for example because the scanner has
						// not run, it is inserted directly so that a content URI exists.
						final ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, copyFilePath);
						imageUri = content.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					else
						imageUri = null;
					if(cursor != null)
						cursor.close();

					if(imageUri != null)
					{
						// ACTION_ATTACH_DATA with an image type lets the user pick any "set as"
						// handler, such as a wallpaper or contact photo app.
						final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Needed because the chooser may be started from a context menu callback
						// and is handled outside this task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try
						{
							startActivity(chooserIntent);
						}
						catch(final ActivityNotFoundException activityNotFound)
						{
							// No chooser available: use the alternative picker or set the wallpaper directly
							if(WallpaperHelper.hasFallback())
								WallpaperHelper.showFallback(this);
							else
							{
								try {
									if(filePath != "")
									{
										try
										{
											//Allows the broadcast receiver to react to wallpaper changes
											wallpaperPending = true;
											final InputStream in = getResources().getAssets().open(filePath);
											try
											{
												WallpaperManager.getInstance(this).setStream(in);
											}
											finally
											{
												in.close();
											}
											getActivityTitleForAnalytics();
										}
										catch(final IOException e)
										{
											// Reset on failure, so a later wallpaper change made
											// by another app does not show a false success toast.
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (final NullPointerException e) {
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Older systems skip the copy and the media store and set the wallpaper straight from
			// the asset stream.
			final String filePath = getImagePath(index);
			if(filePath != "")
			{
				try
				{
					//Allows the broadcast receiver to react to wallpaper changes
					wallpaperPending = true;
					final InputStream in = getResources().getAssets().open(filePath);
					try
					{
						WallpaperManager.getInstance(this).setStream(in);
					}
					finally
					{
						in.close();
					}
					getActivityTitleForAnalytics();
				}
				catch(final IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public final void onPhotoSelected(final int position)
	{
		Class<?> act = null;
		try
		{
			// The detail activity is looked up by name at runtime; if the class cannot be loaded,
			// the tap does nothing.
			act = Class.forName("landator.bathroom.furniture.Gallery84073_Content");
			final Intent intent = new Intent(this, act);
			// CLEAR_TOP reuses an existing detail activity already on the back stack instead of
			// stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen reads this position to show the same entry in the photo file
			// array.
			intent.putExtra("index_position", position);
			Navigator.startActivity(this, intent);
		}
		catch(final ClassNotFoundException e2)
		{
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return(getString(R.string.Gallery84073_activity_title));
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return("Photo Index");
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return(false);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return(getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected boolean isDetailActivity()
	{
		return(false);
	}

	@Override
	protected boolean isParentReachable()
	{
		return(helper.isParentReachable(this, "material"));
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return(true);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem menuItem)
	{
		final int index = menuItem.getItemId();

		// Items from a holder that was no longer bound carry NO_POSITION and are passed to the
		// superclass without any action.
		if(index == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(menuItem);
		}

		switch(menuItem.getGroupId())
		{
		case 3:
			if(canShare)
			{
				Intent intent = null;
				if(canShare)
				{
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					final String filePath = getImagePath(index);
					if(filePath != "")
					{
						// Shares through the app's asset content provider, using the asset path as
						// the URI path, so no copy has to be written for sharing.
						intent.putExtra(Intent.EXTRA_STREAM, Uri
								.parse("content://landator.bathroom.furniture.provider.FileAssetProvider" + '/' + filePath));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					}
					else
						intent = null;
				}
				else
					intent = null;

				if(intent != null)
				{
					startActivity(intent);
					return true;
				}
			}
			break;

		case 1:
			if(canSetWallpaper)
			{
				// Both values are saved in fields because the result of the permission request
				// arrives later in onRequestPermissionsResult.
				requestCode = 2;
				selectedPosition = index;
				if(ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
				{
					// When the user has already refused once, a dialog explains the need first,
					// and only its OK button asks again.
					if(ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						final String message = this.getString(R.string.file_save_permission_request);
						final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								switch(which){
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery84073.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											requestCode);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									break;
								}
							}
						};

						new AlertDialog.Builder(this).setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show()
								;
					}
					else {
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								requestCode);
					}
				}
				else
				{
					setAsWallpaper(selectedPosition);
				}
				// The item counts as handled even while permission is still pending; the wallpaper
				// is then set from onRequestPermissionsResult.
				return true;
			}

			break;

		case 2:
			break;

		default:
			return super.onContextItemSelected(menuItem);
		}

		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity and paired with unregisterReceiver in
		// onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// -1 means no column setting has been loaded yet.
		if(columnSetting == -1)
			columnSetting = ColumnSettings.getColumnCount(this);
		
		setToolbarTitle(R.string.Gallery84073_activity_title);
		
		recyclerView = this.findViewById(R.id.recycler);

	    if(recyclerView != null)
	    {
	    	//Choose size of thumbnails in the grid based on display dimension
	    	final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	// Cells start at a third of the shorter display side and are then shrunk to fill the
	    	// width exactly. For a 1000x1920 display: min(333, 640) = 333, 1000/333 ≈ 3.003 is
	    	// rounded up to 4 columns, and cells become 1000/4 = 250.
	    	thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
	    	float countSize = (float)display.getWidth()/thumbnailSize;
	    	spanCount = (int)countSize;
	    	if(spanCount < countSize)
	    		spanCount++;	    	
	    	thumbnailSize = display.getWidth()/spanCount;
	    	
	    	recyclerView.setHasFixedSize(true);
			
	    	switch(layoutType) {
	    	case 0:
	    		layoutManager = new LinearLayoutManager(this);
	    		break;
	    	case 1:
	    		layoutManager = new GridLayoutManager(this, spanCount);
	    		break;
	    	default:
	    		layoutManager = new LinearLayoutManager(this);
	    		break;
	    	}
	
	    	recyclerView.setLayoutManager(layoutManager);
	    	    	
	    	// The activity acts as the selection listener, so taps reach onPhotoSelected.
	    	adapter = new PhotoAdapter(this, thumbnailSize, this);
	    	
	      //Add offset to cells
	    	if(layoutType == 1)
	    		recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
	      
	    	recyclerView.setAdapter(adapter);
	    }

		// Loads the ad into the content layout; onDelayedAdLoad repeats this for a load that was
		// put off.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		return(super.onCreateOptionsMenu(menu));
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Unregistering is required to match the registration in onCreate; without it the receiver
		// would leak past the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		return(super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 2:
				// Only the first result is checked, since only one permission is requested; on
				// denial nothing happens.
				if(grantResults.length > 0
						&& grantResults[0]
						== PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(selectedPosition);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		// Supplies the layout that holds the recycler view and the ad container that onCreate
		// looks up.
		setContentView(R.layout.photo_index_main);
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the toast appears only
			// when this activity started the change, and the flag is cleared so it shows once.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

}
