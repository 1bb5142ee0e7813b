/*
 * Shows the app's bundled asset photos as a grid of square thumbnails and lets the user open a
 * photo in a detail screen, share it, or set it as wallpaper. onCreate sizes the cells from the
 * display and builds PhotoAdapter, which loads thumbnails through ImageCache and reports taps back
 * to this activity as a PhotoSelectListener. A long press builds a context menu whose item id
 * carries the adapter position; onContextItemSelected dispatches on the group id. The wallpaper
 * action may first pass through a storage permission request, with selectedPosition carrying the
 * position until onRequestPermissionsResult. When the wallpaper is written directly through
 * WallpaperManager, wallpaperPending lets WallpaperChangeReceiver show a success toast on the next
 * wallpaper-changed broadcast.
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

public class Gallery84074 extends AndromoActivity implements PhotoSelectListener {

    /**
     * Creates one grid cell per entry of the photo index string array and binds each cell's
     * thumbnail to an asset path resolved through ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one cell's thumbnail, sends taps to the selection listener and builds the
         * long-press menu for that cell.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoSelectListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoSelectListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The menu listener is attached only when at least one of the two menu actions is
                // available, so with both off a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square thumbnail whose side is the itemSize computed in onCreate,
                    // so that the columns fill the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {

                if (this.clickListener != null) {
                    // The position is read when the click happens rather than stored at bind time,
                    // so it follows the holder's current place in the adapter.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The group id picks the action (1 wallpaper, 3 share) and the item id carries
                    // the adapter position; onContextItemSelected reads both back through
                    // getGroupId and getItemId.
                    menu.add(Menu.NONE + 1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(Menu.NONE + 3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;

        /**
         * Names the thumbnail files; getPhotoPath reads the full-size files from a separate array,
         * and both arrays are indexed by the same position.
         */
        int photoArrayId = R.array.Gallery84074_photo_index_files;

        String[] photoFiles;

        Resources resources;

        private ImageCache imageCache = null;

        private int itemWidth;

        private PhotoSelectListener selectionListener;

        public PhotoAdapter(Context context, int itemWidth, PhotoSelectListener selectionListener) {

            inflater = LayoutInflater.from(context);
            // The cache instance comes from ImageCache.getInstance, not from a constructor here.
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemWidth = itemWidth;

            this.selectionListener = selectionListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final PhotoViewHolder photoHolder = (PhotoViewHolder)holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // The same folder prefix is used by getPhotoPath, so thumbnails and full images
                // must live in this asset folder.
                String assetPath = "Gallery84074/gallery_581227_182190_84074/" + photoFiles[position];

                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, assetPath);
                // The path is stored as the tag before the cache lookup and cleared below when the
                // drawable is already cached, so a non-null tag marks a view whose image is still
                // to come through the callback.
                photoHolder.thumbnail.setTag(assetPath);

                // A non-null result is shown at once; on null the view keeps its current image,
                // and the callback passed in is the only route for the image to arrive.
                BitmapDrawable cachedDrawable = imageCache.loadDrawable(assetPath, callback);
                if (cachedDrawable != null) {
                    photoHolder.thumbnail.setImageDrawable(cachedDrawable);

                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView, itemWidth, selectionListener);
        }
    }

    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads; being static, it is visible to the static nested
     * PhotoViewHolder as well as to this activity.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    private static NavigationHelper navigationHelper = new NavigationHelper();

    /**
     * Set to 2 before a storage permission request and passed as its request code, which
     * onRequestPermissionsResult matches in its case 2.
     */
    int pendingRequestCode;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    int columnSetting = -1;

    /**
     * Keeps the context-menu position across the asynchronous permission request, so the wallpaper
     * can still be set after the user grants access.
     */
    private int selectedPosition;

    private int selectedIndex = -1;

    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast
     * or a failure.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int itemSize = 0;

    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    /**
     * Copies a full-size asset into the public Pictures/Bathroom Furniture folder and returns a
     * file Uri for it, or null when the position has no photo; for a wallpaper the base name
     * becomes "wallpaper" with the original extension, e.g. "a.png" is saved as "wallpaper.png",
     * or "wallpaper1.png" if that already exists.
     */
    private Uri copyPhotoToStorage(int position, boolean isWallpaper) {

        String assetPathString = getPhotoPath(position);

        if (assetPathString != "") {
            // Parsing the relative asset path lets getLastPathSegment return the bare file name,
            // e.g. ".../gallery_581227_182190_84074/a.jpg" gives "a.jpg".
            Uri sourceUri = Uri.parse(assetPathString);

            if (sourceUri != null) {
                String defaultName = "image";
                String extension = ".jpg";

                String fileName = sourceUri.getLastPathSegment();
                // Takes everything from the last dot, dot included, e.g. "a.jpg" gives ".jpg".
                extension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    defaultName = "wallpaper";

                    if (fileName != null && !("".equals(fileName))) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = defaultName;
                    }
                    else {
                        fileName = defaultName;
                        extension = ".jpg";
                    }
                }
                else {
                    if (fileName != null && !("".equals(fileName))) {
                        // no change required
                    }
                    else {
                        fileName = defaultName;
                        extension = ".jpg";
                    }
                }

                File destinationDirectory;
                // API 8 and later ask the platform for the public Pictures directory; older builds
                // assemble the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bathroom Furniture");
                }
                else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bathroom Furniture");
                }

                if (!destinationDirectory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    destinationDirectory.mkdirs();
                }

                String filePath = destinationDirectory.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileName, extension);
                }

                Uri destinationUri = null;
                if (filePath != null) {
                    destinationUri = Uri.parse(filePath);
                }

                File destinationFile = null;
                if (destinationUri != null) {
                    destinationFile = new File(destinationUri.getPath());
                }

                if (destinationFile != null) {
                    try {
                        // openFd throws for assets stored compressed in the APK; that
                        // FileNotFoundException is an IOException and ends in the catch below.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(assetPathString);
                        copyAssetToFile(fileDescriptor, destinationFile);

                        // The scan request makes the copy visible to MediaStore, which
                        // setAsWallpaper then queries for the file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // The partial file is deleted, but destinationUri is still returned;
                        // setAsWallpaper's copyFile.exists() check is what notices the file is
                        // gone.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return destinationUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String directory, String name, String extension) {

        String actualName = name + extension;
        File filePath = new File(directory, actualName);

        int counter = 0;
        while (filePath.exists()) {
            counter++;
            actualName = name + counter + extension;
            filePath = new File(directory, actualName);
        }

        return "file://" + directory + File.separator + actualName;
    }

    /**
     * Streams the asset into the file in 8 KiB chunks; errors are printed and rethrown so the
     * caller can delete the file and report failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream istream = null;
        OutputStream ostream = null;

        try {
            byte[] buffer = new byte[8192];

            istream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            ostream = new BufferedOutputStream(new FileOutputStream(outputFile));

            int bytesRead = 0;
            // read returns -1 at end of stream, and only bytesRead bytes are written because the
            // last chunk is partly filled, e.g. a 20000-byte asset is copied as 8192, 8192 and
            // 3616 bytes.
            while ((bytesRead = istream.read(buffer)) != -1) {
                ostream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (istream != null) {
                    istream.close();
                }

                if (ostream != null) {
                    // Closing the buffered stream flushes its last buffered bytes to the file, so
                    // the copy is complete only after this close.
                    ostream.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path; an empty array entry yields "", which every
     * caller here treats as no photo.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery84074_photo_files);

        String photoFile = photoFiles[position];
        if (!"".equals(photoFile)) {
            return "Gallery84074/gallery_581227_182190_84074/" + photoFile;
        }

        return "";
    }

    /**
     * On API 9 and later, or when WallpaperHelper.useChooser() holds, the photo is copied to
     * storage and offered through a "set as" chooser; otherwise the asset stream is written
     * straight to the wallpaper.
     */
    private void setAsWallpaper(int position) {

        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {

            if (wallpaperEnabled) {

                String assetPathString = getPhotoPath(position);

                if (assetPathString != "") {
                    // wallpaperEnabled is true at this point, so the copy is named "wallpaper".
                    Uri copyUri = copyPhotoToStorage(position, wallpaperEnabled);

                    // The absolute path is needed to match the MediaStore DATA column, which
                    // stores plain file paths.
                    File copyFile = new File(copyUri.getPath());
                    String copyFilePath = copyFile.getAbsolutePath();

                    String[] projection = { MediaStore.Images.Media._ID };

                    // Look up the media ID of the copied file
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[] { copyFilePath };

                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                    Uri contentUri = null;

                    if (cursor != null && cursor.moveToFirst()) {

                        int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = cursor.getInt(idColumnIndex);

                        // Builds the content Uri by appending the row id to the external images
                        // Uri, e.g. id 42 gives ".../images/media/42".
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (copyFile.exists()) {
                        // The scan requested during the copy runs asynchronously and may not have
                        // added a row yet, so a row is inserted here for the existing file.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, copyFilePath);

                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA lets the user choose which app receives the image;
                        // the grant flags let that app open the content Uri.
                        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_ATTACH_DATA)
                            .setDataAndType(contentUri, "image/*")
                            .putExtra("mimeType", "image/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
                            getString(R.string.set_as_chooser_title));

                        // NEW_TASK lets the chooser start as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException ex) {
                            // Runs only when no app can handle the chooser intent.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            }
                            else {
                                try {
                                    if (assetPathString != "") {
                                        // Set before setStream so that the wallpaper-changed
                                        // broadcast this write causes is recognised by
                                        // WallpaperChangeReceiver.
                                        wallpaperPending = true;

                                        InputStream ins = getResources().getAssets().open(assetPathString);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(ins);
                                        } finally {
                                            ins.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                }
                                catch (IOException e) {
                                    // Cleared on failure so that a later, unrelated wallpaper
                                    // change does not show the success toast.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                                catch (NullPointerException ne) {
                                    // do nothing
                                }
                            }
                        }
                    }
                }
            }
        }
        else {

            // Direct path: the asset is written straight to WallpaperManager without a copy or
            // chooser.
            String assetPathString = getPhotoPath(position);

            if (assetPathString != "") {
                try {
                    wallpaperPending = true;

                    InputStream ins = getResources().getAssets().open(assetPathString);
                    try {
                        WallpaperManager.getInstance(this).setStream(ins);
                    } finally {
                        ins.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    wallpaperPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail activity, found by class name at run time, with the tapped position as
     * "index_position"; if the class cannot be loaded the tap does nothing.
     */
    @Override
    public final void onPhotoSelected(int position) {
        try {
            Intent detailIntent = new Intent(this, Class.forName("landator.bathroom.furniture.Gallery84074_Content"));
            // CLEAR_TOP closes any activities above an existing instance of the detail screen in
            // the task instead of stacking another copy.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            Navigator.startActivity(this, detailIntent);
        }
        catch (ClassNotFoundException ex) {
            // do nothing.
        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending; the toast
     * therefore appears once per direct wallpaper write.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery84074_activity_title);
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
        return navigationHelper.isParentReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {

        // The item id holds the adapter position placed there by onCreateContextMenu.
        int position = item.getItemId();

        // NO_POSITION (-1) means the holder had no adapter position when the menu was built, so
        // the item is passed to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case Menu.NONE + 1: {
                if (wallpaperEnabled) {
                    pendingRequestCode = 2;
                    selectedPosition = position;

                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // A rationale dialog is shown when the platform says one is due; both
                        // buttons share one listener that requests the permission only for the
                        // positive button.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String prompt = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }

                                    ActivityCompat.requestPermissions(
                                        Gallery84074.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestCode
                                    );
                                }
                            };

                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                            alertBuilder.setMessage(prompt).setPositiveButton(android.R.string.ok, okClick)
                                .setNegativeButton(android.R.string.cancel, okClick);

                            alertBuilder.create().show();
                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                        }
                    }
                    else {
                        // Permission is already granted, so no request round trip is needed.
                        setAsWallpaper(selectedPosition);
                    }
                }

                return true;
            }

            case Menu.NONE + 2: {
                // Group 2 is consumed here without an action.
                return true;
            }

            case Menu.NONE + 3: {
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed to image/jpeg whatever the file's extension.
                        shareIntent.setType("image/jpeg");

                        String assetPathString = getPhotoPath(position);

                        if (assetPathString != "") {
                            // The stream Uri names the app's FileAssetProvider authority followed
                            // by the asset path, so the receiving app reads the photo through that
                            // provider with no copy to storage.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.bathroom.furniture.provider.FileAssetProvider/" + assetPathString));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }

                // The item counts as handled even when no share intent was started.
                return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can run, so the broadcast from a direct write is
        // not missed.
        registerReceiver(wallpaperReceiver, filter);

        // The column setting is looked up only while it is still unset (-1).
        if (columnSetting == -1) {
            columnSetting = ColumnSettings.getColumnCount(this);
        }

        setToolbarTitle(R.string.Gallery84074_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Cells start at a third of the shorter screen side, the column count is rounded up,
            // and the cell is widened to fill the width; e.g. 1920x1080 gives min(640, 360) = 360,
            // 1920/360 = 5 is below 5.33 so 6 columns, and 1920/6 = 320 pixels per cell.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double)display.getWidth() / itemSize) {
                columnCount++;
            }

            itemSize = display.getWidth() / columnCount;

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
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // itemSize becomes each thumbnail's side, and this activity receives the taps as the
            // PhotoSelectListener.
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // onDelayedAdLoad repeats this load into the same container.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // An empty result array, as when the request is interrupted, or a denial leaves
                // the wallpaper unset with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
        }

        // Request codes other than 2 go to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
