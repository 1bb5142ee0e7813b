/*
 * Shows the bundled photos as a grid of square thumbnails loaded from assets. It lets the user
 * open a photo, or long-press it to set it as wallpaper or share it. A tap goes from the view
 * holder through the listener to onPhotoSelected, which opens the detail screen. A long-press
 * builds a context menu whose group id encodes the action and whose item id encodes the position;
 * onContextItemSelected decodes them. Setting a wallpaper first passes a storage-permission check,
 * keeping the position in selectedPosition across the request. Then setWallpaper either streams
 * the asset straight into WallpaperManager or exports a copy and offers a "set as" chooser.
 * wallpaperPending links the direct path to the broadcast receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package landator.bathroom.furniture;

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

public class Gallery84076 extends AndromoActivity implements PhotoSelectListener {
  /**
   * Binds each entry of the photo_index_files array (thumbnail names) to a grid cell; full-size
   * files come from a separate array in getAssetPath, so the two arrays must list photos in the
   * same order.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoSelectListener listener;
      
      public PhotoViewHolder(View itemView, int thumbSize, PhotoSelectListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        // Both flags are static fields of the outer activity and are read once, when the holder is
        // created; if both are false, long-press shows no menu at all.
        if(canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if(thumbnail != null) {
          // The cell is forced square at the size onCreate computed, so spanCount cells span the
          // screen width.
          thumbnail.setLayoutParams( new LinearLayout.LayoutParams(thumbSize, thumbSize));
        }
      }
      
      public final void onClick(View v) {
        if(listener != null) {
          // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item has no settled
          // position; the value is passed on unchanged.
          int position = getAdapterPosition();
          listener.onPhotoSelected(position);
        }
      }
      
      public final void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position is stored as the menu item id and the action as the group id (1 =
        // wallpaper, 3 = share); onContextItemSelected reads both back.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(canSetWallpaper) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if(canShare) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
    
    private ImageCache imageLoader = null;
    private final LayoutInflater inflater;
    private PhotoSelectListener listener;
    private int itemSize;
    int arrayResId;
    String[] photoFiles;
    Resources resources;
    
    public PhotoAdapter(Context context, int thumbSize, PhotoSelectListener listener) {
      this.arrayResId = R.array.Gallery84076_photo_index_files;
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = ImageCache.getInstance(context);
      this.resources = context.getResources();
      this.photoFiles = resources.getStringArray(arrayResId);
      this.itemSize = thumbSize;
      this.listener = listener;
    }

    public final int getItemCount() {
      return photoFiles.length;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
      
      // Returns without binding when the inflated entry layout has no R.id.thumbnail view.
      if(null == photoViewHolder || null == photoViewHolder.thumbnail) {
        return;
      }
      
      // Thumbnails live under this asset folder; e.g. entry "a.jpg" gives
      // "Gallery84076/gallery_581227_182190_84076/a.jpg".
      String imageUrl = "Gallery84076/gallery_581227_182190_84076/" + photoFiles[position];
      ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, imageUrl);

      // The tag holds the URL while a load is outstanding; when the cache returns a drawable at
      // once, the image is set immediately and the tag is cleared to null. A null return leaves
      // the work to the callback, which gets the view and URL.
      photoViewHolder.thumbnail.setTag(imageUrl);

      BitmapDrawable thumbnailDrawable = imageLoader.loadDrawable(imageUrl, imageLoadCallback);
      if(thumbnailDrawable != null) {
        photoViewHolder.thumbnail.setImageDrawable(thumbnailDrawable);
        photoViewHolder.thumbnail.setTag(null);
      }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v, itemSize, listener);
    }
  }
  
  /**
   * Reacts to every ACTION_WALLPAPER_CHANGED broadcast, but shows the success toast only while
   * this activity's direct WallpaperManager call is pending, then clears the flag so one change
   * gives one toast.
   */
  private final class WallpaperChangedReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
      if(wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private static boolean canShare = true;
  /**
   * Evaluated once at class initialisation and shared by all instances and view holders.
   */
  private static boolean canSetWallpaper = (!DeviceCapabilities.isWallpaperUnsupported());
  private static AndromoActivity.NavigationHelper navigationHelper;
  
  static {
    navigationHelper = new AndromoActivity.NavigationHelper();
  }
  
  PhotoAdapter photoAdapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  
  /**
   * Set to 2 before any request; onRequestPermissionsResult handles only case 2.
   */
  int permissionRequestCode;
  
  /**
   * Keeps the long-pressed position while the permission dialog or rationale is showing, so the
   * result callback knows which photo to use.
   */
  private int selectedPosition;
  int columnSetting = -1;
  private int selectedIndex = -1;
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
  
  private int thumbnailSize = 0;
  private int spanCount = 0;
  
  /**
   * Fixed at 1, so onCreate always builds the grid with spacing decoration.
   */
  private int layoutType = 1;

  private Uri exportAsset(int index, boolean forWallpaper) {
    String assetFilePath = getAssetPath(index);
    
    if(assetFilePath == "") return null;
    
    Uri assetUri = Uri.parse(assetFilePath);
    
    if(assetUri == null) return null;
    
    String fileName = assetUri.getLastPathSegment();
    // Takes everything from the last dot, e.g. "photo.png" gives ".png".
    String extension = fileName.substring(fileName.lastIndexOf("."));
    String prefix = fileName;
    if(forWallpaper) {
      prefix = "wallpaper";
      if(fileName == null || "".equals(fileName)) {
        extension = ".jpg";
      } else {
        extension = fileName.substring(fileName.lastIndexOf("."));
      }
    } else if(fileName == null || "".equals(fileName)) {
      prefix = "image";
      extension = ".jpg";
    }
    
    File pictureFolderDirectory = null;
    // getExternalStoragePublicDirectory exists from API 8; older builds assemble the same Pictures
    // path under the external storage root by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      pictureFolderDirectory = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES) + File.separator + "Bathroom Furniture");
    } else {
      pictureFolderDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
              + File.separator + "Bathroom Furniture");
    }
    
    if (!pictureFolderDirectory.exists()) {
      pictureFolderDirectory.mkdirs();
    }
    String filePath = pictureFolderDirectory.getAbsolutePath();
    
    if(filePath != null) {
      filePath = uniqueFilePath(filePath, prefix, extension);
    }
    
    File file = null;
    Uri outputUri = null;
    if(filePath != null) {
      outputUri = Uri.parse(filePath);
      if(outputUri != null) {
        file = new File(outputUri.getPath());
      }
    }
    
    if(file != null) {
      try {
        // AssetManager.openFd only opens assets stored uncompressed; others throw IOException. A
        // failed copy is deleted and reported, and the URI is still returned without a media
        // scan. setWallpaper therefore checks that the file exists.
        copyStream(getResources().getAssets().openFd(assetFilePath), file);
        Intent mediaScanIntent = 
            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
        sendBroadcast(mediaScanIntent);
      } catch (IOException e) {
        e.printStackTrace();
        file.delete();
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
    
    return outputUri;
  }


  private static String uniqueFilePath(String directory, String prefix, String extension) {
    String fileName = prefix + extension;
    File file = new File(directory, fileName);
    int i = 0;
    while(file.exists()) {
      fileName = prefix + (++i) + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }

  /**
   * Copies the asset in 8 KB chunks until read returns -1, writing only the bytes actually read
   * each time; IOExceptions are logged and rethrown so exportAsset can delete the partial file.
   */
  private static void copyStream(AssetFileDescriptor afd, File destinationFile) throws IOException {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(afd.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
  
      int result = 0;
      while (true) {
        result = inputStream.read(buffer);
        if (result == -1) {
          break;
        }
  
        outputStream.write(buffer, 0, result);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (inputStream != null) inputStream.close();
        if (outputStream != null) outputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a grid position to the full-size asset path from the photo_files array; an empty entry
   * gives "", which every caller treats as "no file". Positions outside the array throw
   * ArrayIndexOutOfBoundsException.
   */
  private String getAssetPath(int position) {
    String[] photoNames = getResources().getStringArray(R.array.Gallery84076_photo_files);
    String assetFilePath = "";
    
    if(!"".equals(photoNames[position])) {
      assetFilePath = "Gallery84076/gallery_581227_182190_84076/" + photoNames[position];
    }
    return assetFilePath;
  }

  /**
   * Chooses between two ways of setting the wallpaper. Before Gingerbread, unless WallpaperHelper
   * asks for the chooser, it writes the asset stream directly. Otherwise it exports a copy, gets a
   * MediaStore content URI for it and launches an ACTION_ATTACH_DATA chooser. If no app can handle
   * the chooser, it uses WallpaperHelper's fallback or the direct stream path.
   */
  private void setWallpaper(int position) {
    if(!canSetWallpaper) return;
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
      String assetFilePath = getAssetPath(position);
      if(assetFilePath != "") {
        try {
          // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast this call
          // triggers finds it set and shows the success toast; the catch lowers it again when the
          // stream cannot be written.
          wallpaperPending = true;
          InputStream inStream = getResources().getAssets().open(assetFilePath);
          try {
            WallpaperManager.getInstance(this).setStream(inStream);
          } finally {
            inStream.close();
          }
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else {
      if(!canSetWallpaper) return;
      String assetFilePath = getAssetPath(position);
      if(assetFilePath == "") return; // can't do anything without a file
      // canSetWallpaper is true on this path, so the export uses the "wallpaper" file prefix.
      Uri outputUri = exportAsset(position, canSetWallpaper);
      
      Uri uri = null;
      File file = new File(outputUri.getPath());
      String absolutePath = file.getAbsolutePath();
      // Looks for a MediaStore row whose DATA column equals the exported file's absolute path;
      // e.g. a row with _ID 57 gives EXTERNAL_CONTENT_URI with "/57" appended.
      Cursor cursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { MediaStore.Images.Media._ID },
              MediaStore.Images.Media.DATA + "=? ",
              new String[] { absolutePath }, null);
      if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
        uri = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                        + id);
      } else if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, absolutePath);
        uri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
      }
      if (cursor != null) {
        cursor.close();
      }
      if(uri == null) return;
      
      Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
      i.setDataAndType(uri, "image/*");
      i.putExtra("mimeType", "image/*");
      // The chosen app receives a content URI rather than a file path, so it needs these grants to
      // open it.
      i.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION
              | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
      Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      
      getActivityTitleForAnalytics();
      try {
        startActivity(chooser);
      } catch (ActivityNotFoundException e) {
        // A missing handler for the chooser first tries WallpaperHelper's own fallback and only
        // then writes the wallpaper directly.
        if(WallpaperHelper.hasFallback()) {
          WallpaperHelper.showFallback(this);
          return;
        }
        
        try {
          if(assetFilePath != "") {
            try {
              wallpaperPending = true;
              InputStream inStream = getResources().getAssets().open(assetFilePath);
              try {
                WallpaperManager.getInstance(this).setStream(inStream);
              } finally {
                inStream.close();
              }
              getActivityTitleForAnalytics();
            } catch (IOException innerE) {
              wallpaperPending = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        } catch (NullPointerException npe) {
          
        }
      }
    }
  }

  @Override
  public final void onPhotoSelected(int position) {
    Class<?> activityClass = null;
    String classStr = "landator.bathroom.furniture.Gallery84076_Content";
    try {
      activityClass = Class.forName(classStr);
      Intent intent = new Intent(this, activityClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      Navigator.startActivity(this, intent);
    } catch (ClassNotFoundException e) {
      
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery84076_activity_title); }
  @Override
  protected String getActivityTypeForAnalytics() { return "Photo Index"; }

  @Override
  protected boolean getHandleCustomWindowColor() { return false; }
  @Override
  public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

  @Override
  protected boolean isDetailActivity() { return false; }
  @Override
  protected boolean isParentReachable() { return navigationHelper.isParentReachable(this, "material"); }
  @Override
  protected boolean isToolbarEnabled() { return true; }

  @Override
  public void onBackPressed() { super.onBackPressed(); }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int position = item.getItemId();
    if(position == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
    switch (item.getGroupId()) {
    case 1:
      if(!canSetWallpaper) return true;
      permissionRequestCode = 2;
      selectedPosition = position;
      // WRITE_EXTERNAL_STORAGE is needed because the wallpaper path writes a copy into public
      // Pictures. When it is missing, the rationale dialog's OK asks for it and Cancel drops the
      // action; otherwise it is requested directly. Either way, the work resumes in
      // onRequestPermissionsResult.
      if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          String message = getString(R.string.file_save_permission_request);
          DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                  ActivityCompat.requestPermissions(Gallery84076.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                  break;
                }
                case DialogInterface.BUTTON_NEGATIVE:
                  break;
              }
            }
          };
          new AlertDialog.Builder(this)
                 .setMessage(message)
                 .setPositiveButton(android.R.string.ok, dialogListener)
                 .setNegativeButton(android.R.string.cancel, dialogListener)
                 .create()
                 .show();
        } else {
          ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
      } else {
        setWallpaper(selectedPosition);
      }
      return true;

    case 2:
      return true;
      
    case 3:
      if(!canShare) return true;
      Intent shareIntent = null;
      if(canShare) {
        String packageName = "landator.bathroom.furniture";
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getAssetPath(position);
        if(assetPath != "") {
          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"+packageName + ".provider.FileAssetProvider/" + assetPath));
          shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        } else {
          shareIntent = null;
        }
      }
      
      if(shareIntent != null) {
        startActivity(shareIntent);
        return true;
      }
      
      return true;

    default:
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);
    
    if(columnSetting == -1) {
      columnSetting = ColumnSettings.getColumnCount(this);
    }

    setToolbarTitle(R.string.Gallery84076_activity_title);
    
    recyclerView = findViewById(R.id.recycler);
    
    if(recyclerView != null) {
    
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display defaultDisplay = wm.getDefaultDisplay();
      // Starts at a third of the shorter side, then rounds the column count up and shrinks cells
      // to fill the width. On 1080×720, min(360, 240) = 240; 1080/240 = 4 but 4.5 > 4, so 5
      // columns; size = 1080/5 = 216. On 1080×1920, 360 gives exactly 3 columns of 360.
      thumbnailSize = Math.min((defaultDisplay.getWidth() / 3), (defaultDisplay.getHeight() / 3));
      spanCount = defaultDisplay.getWidth() / thumbnailSize;
      if(spanCount < (double)defaultDisplay.getWidth() / thumbnailSize) {
        spanCount++;
      }
      thumbnailSize = defaultDisplay.getWidth() / spanCount;
      
      recyclerView.setHasFixedSize(true);
  
      // layoutType 1 gives the grid with the computed column count; 0 and any other value give a
      // single-column list.
      switch(layoutType) {
      case 0: {
        layoutManager = new LinearLayoutManager(this);
        break;
      }
      case 1: {
        layoutManager = new GridLayoutManager(this, spanCount);
        break;
      }
      default: {
        layoutManager = new LinearLayoutManager(this);
      }
      }
      recyclerView.setLayoutManager(layoutManager);
      photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
      if(layoutType == 1) {
        // Adds 4.0 of spacing between grid cells; the list layouts get no decoration.
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
        recyclerView.addItemDecoration(itemDecoration);
      }
      recyclerView.setAdapter(photoAdapter);
    }

    // Loaded here on creation and again from onDelayedAdLoad.
    LinearLayout ad = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, ad);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout ad = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, ad);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaper(selectedPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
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
}
