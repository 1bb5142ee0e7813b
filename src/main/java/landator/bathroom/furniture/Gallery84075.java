/*
 * Shows a grid of photo thumbnails stored as app assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and attaches a PhotoAdapter, whose view holders report taps and
 * build the context menu; onContextItemSelected then dispatches on the menu group id. Setting a
 * wallpaper first checks storage write permission, keeping the position in selectedPosition so
 * onRequestPermissionsResult can resume. It then either streams the asset to WallpaperManager or
 * copies it to the public Pictures folder, registers it in the media store and offers an
 * ACTION_ATTACH_DATA chooser. wallpaperPending is shared with WallpaperReceiver, so the success
 * toast appears only for a wallpaper-changed broadcast that arrives while a direct set is pending.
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

public class Gallery84075 extends AndromoActivity implements PhotoSelectListener {

    /**
     * Both flags are static so the static nested PhotoViewHolder can read them. The holder
     * registers its context menu only when at least one of them is true.
     */
    private static boolean shareEnabled = true;
    /**
     * Set once per process in the static initializer. It gates both the wallpaper menu entry and
     * every route inside setWallpaper.
     */
    private static boolean wallpaperEnabled;
    private static AndromoActivity.NavigationHelper navigationHelper;

    /**
     * -1 means the setting has not been read yet; onCreate loads it from ColumnSettings on first
     * creation.
     */
    int columnSetting = -1;
    PhotoAdapter adapter;
    /**
     * Set to 2 before storage permission is requested; onRequestPermissionsResult handles code 2
     * by resuming the wallpaper action.
     */
    int permissionRequestCode;

    private int lastIndex = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call, and cleared on IOException or
     * by WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Adapter position of the photo whose wallpaper action may have to wait for the permission
     * result; onRequestPermissionsResult reads it back.
     */
    private int selectedPosition;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * thumbnailSize and spanCount are computed in onCreate from the display size. layoutType 1
     * selects the grid, and any other value selects a vertical list.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    static {
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        navigationHelper = new AndromoActivity.NavigationHelper();
    }

    private Uri copyImageToGallery(int position, boolean wallpaper) {
        String sourceFilePath = getPhotoPath(position);
        if (sourceFilePath != "") {
            Uri source = Uri.parse(sourceFilePath);

            if (source != null) {
                String fileName = source.getLastPathSegment();
                // The extension is kept with its dot, for example "tub.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                File externalStorageDirectory;
                // Wallpaper copies keep the extension but use the base name "wallpaper", so
                // repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFilePath.
                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // From API 8 the public Pictures directory comes from the platform; older builds
                // build the same path from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    externalStorageDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bathroom Furniture");

                } else {
                    externalStorageDirectory = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Bathroom Furniture");
                }

                // mkdirs also creates missing parents. If it fails, the FileOutputStream in
                // copyStream throws, and the catch below handles that.
                if (!externalStorageDirectory.exists()) {
                    externalStorageDirectory.mkdirs();
                }

                String destinationFilePath = externalStorageDirectory.getAbsolutePath();
                if (destinationFilePath != null) {
                    destinationFilePath = uniqueFilePath(destinationFilePath, fileName, fileExtension);
                }

                Uri destination = null;
                File destinationFile = null;

                if (destinationFilePath != null) {
                    destination = Uri.parse(destinationFilePath);
                    if (destination != null) {
                        destinationFile = new File(destination.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // An IOException here is logged and reported, and the partial copy is
                        // deleted, so no media store row is made for it. The media scan broadcast
                        // makes the new file visible to gallery apps.
                        copyStream(getResources().getAssets().openFd(sourceFilePath), destinationFile);
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destination);
                        sendBroadcast(scannerIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return destination;
            }
        }

        return null;
    }

    /**
     * Supplies one square thumbnail per entry of the index file array, loading each through
     * ImageCache and passing taps and long-presses to the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectListener clickListener;

            /**
             * The click listener is always attached. The thumbnail is forced to a thumbnailSize by
             * thumbnailSize square so every grid cell is the same size.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoSelectListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the layout is
                    // being updated; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id encodes the
                // action, 1 for wallpaper and 3 for share; onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Thumbnails come from this index array, while getPhotoPath reads Gallery84075_photo_files
         * for the full image. The same position indexes both, so the two arrays must match in
         * length and order.
         */
        int fileListResId = R.array.Gallery84075_photo_index_files;
        private ImageCache bitmapCache = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        String[] photoFiles;
        Resources resources;
        private PhotoSelectListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener listener) {
            this.inflater = LayoutInflater.from(context);
            bitmapCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // The view's tag is set to the asset path before loading and handed to
                // ImageLoadCallback together with the view. When the cache returns a drawable at
                // once, it is shown directly and the tag is cleared.
                String assetPath = "Gallery84075/gallery_581227_182190_84075/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, assetPath);
                photoHolder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = bitmapCache.loadDrawable(assetPath, callback);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because every row uses the same index_grid_entry layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
    }

    /**
     * Copies the asset in 8 KiB chunks until read returns -1. Errors are printed and rethrown so
     * the caller can delete the partial file, and the finally block closes the input before the
     * output.
     */
    private static void copyStream(AssetFileDescriptor inputFileDescriptor, File outputFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8 * 1024];

            in = new BufferedInputStream(inputFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Maps a position to an asset path, for example entry "a.jpg" gives
     * "Gallery84075/gallery_581227_182190_84075/a.jpg". An empty entry yields the empty string,
     * which callers treat as no photo. A position beyond the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String photoFileName = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery84075_photo_files);
        photoFileName = photoFiles[position];

        if (!"".equals(photoFileName)) {
            String baseRoot = "Gallery84075/gallery_581227_182190_84075";
            photoPath = baseRoot + "/" + photoFileName;
        }

        return photoPath;
    }

    /**
     * Takes one of two routes. Before Gingerbread, and only when WallpaperHelper.useChooser() is
     * false, it streams the asset straight to WallpaperManager. Otherwise it copies the photo to
     * the gallery, finds or creates its media store row, and lets the user pick a "set as" target.
     */
    private void setWallpaper(int position) {

        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.useChooser()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast triggered by
                        // that call finds the flag true.
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(input);
                        } finally {
                            input.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String sourceFilePath = getPhotoPath(position);
                if (sourceFilePath != "") {
                    // wallpaperEnabled is true on this branch, so the copy is named "wallpaper".
                    Uri source = copyImageToGallery(position, wallpaperEnabled);
                    File file = new File(source.getPath());

                    String filePath = file.getAbsolutePath();
                    // The DATA column holds the absolute file path, so this query finds a media
                    // store row already made for the copied file, for example by the scan
                    // broadcast.
                    String whereClause = MediaStore.Images.Media.DATA + "=? ";

                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, whereClause, new String[] { filePath }, null);
                    Uri uri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        // ACTION_ATTACH_DATA with a media store content Uri lets the chosen app
                        // set the image as wallpaper or another target. The grant flags give that
                        // app access to the Uri.
                        Intent action = new Intent();
                        action.setAction(android.content.Intent.ACTION_ATTACH_DATA);
                        action.setDataAndType(uri, "image/*");

                        action.putExtra("mimeType", "image/*");
                        action.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        action.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(action, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // When no app handles the chooser, WallpaperHelper's fallback is shown
                            // if one exists. Otherwise the asset is set directly, as on the
                            // old-platform route.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // no chooser available: set the wallpaper directly
                                try {
                                    if (sourceFilePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream input = getResources().getAssets().open(sourceFilePath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(input);
                                            } finally {
                                                input.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFilePath(String parentDirectory, String fileName, String fileExtension) {
        String fileFullName = fileName + fileExtension;
        File file = new File(parentDirectory, fileFullName);
        int count = 0;
        while (file.exists()) {
            count++;
            fileFullName = fileName + count + fileExtension;
            file = new File(parentDirectory, fileFullName);
        }

        return "file://" + parentDirectory + File.separator + fileFullName;
    }

    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance in the back stack. If the class cannot be found, the
     * tap does nothing.
     */
    @Override
    public final void onPhotoSelected(int position) {
        try {
            Class<?> contentClass = Class.forName("landator.bathroom.furniture.Gallery84075_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery84075_activity_title);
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
        // navigationHelper is static, so one instance serves every Gallery84075 created in the
        // process.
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

    /**
     * The item id carries the adapter position set by PhotoViewHolder and the group id selects the
     * action. A NO_POSITION id or an unknown group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION) {
            final int groupId = item.getGroupId();

            switch (groupId) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and position are stored first because the permission
                        // answer arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedPosition = position;

                        // Write access is checked because the chooser route writes a copy into the
                        // public Pictures directory.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains the need. OK requests the
                            // permission and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery84075.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        permissionRequestCode);
                                                break;
                                            }

                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default: {
                                                break;
                                            }

                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }

                            // Returns without setting the wallpaper; setWallpaper runs from
                            // onRequestPermissionsResult only if the permission is granted.
                            return true;
                        } else {
                            setWallpaper(selectedPosition);
                        }
                    }
                    break;

                // PhotoViewHolder never adds items in group 2, so such an item is consumed without
                // action.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The photo is shared through the FileAssetProvider content
                                // authority followed by the asset path, with the MIME type fixed
                                // to image/jpeg whatever the file extension.
                                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://landator.bathroom.furniture.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);

                            return true;
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }

        // Groups 1 to 3 report the item as handled even when their action was disabled or had
        // nothing to share.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver is never unregistered twice or left registered.
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        if (columnSetting == -1) {
            columnSetting = ColumnSettings.getColumnCount(this);
        }

        setToolbarTitle(R.string.Gallery84075_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            final WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            // The cell width starts at a third of the shorter side, and the column count is
            // rounded up so the cells fill the width exactly. For a 1000x1800 display,
            // min(333,600)=333, 1000/333=3, and 3 < 3.003 raises it to 4, so thumbnails are
            // 1000/4=250. For a 1080x1920 display, 360 divides evenly and stays 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < ((double)display.getWidth() / thumbnailSize)) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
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
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // The 4.0 spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad is placed in contentAdLayout here and placed again when onDelayedAdLoad fires.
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on the registration in onCreate.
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
        // Only code 2, the wallpaper request, is handled here. An empty grantResults array, as
        // when the request is interrupted, leaves the action undone.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }

                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }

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
        // onCreate looks up the recycler and contentAdLayout views in this layout; a missing
        // recycler only skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * As an inner class it reads and clears the activity's wallpaperPending, so each direct set
     * shows at most one success toast.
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
