/*
 * Shows a grid of bundled asset photos and lets the user open one in a detail screen, set one as
 * wallpaper or share it. onCreate sizes square thumbnails from the display and hands them to
 * PhotoAdapter, whose holders report taps through onItemClick and build a context menu whose group
 * id picks the action and whose item id carries the adapter position. The wallpaper action first
 * passes a storage-permission check, keeping the position in selectedPosition so
 * onRequestPermissionsResult can resume it, then copies the asset into a public pictures folder,
 * registers it with the media store and offers an attach-data chooser, falling back to writing the
 * asset straight to WallpaperManager. A receiver registered in onCreate and removed in onDestroy
 * confirms a direct wallpaper write through the wallpaperPending flag.
 */
package com.mivorio.dev649829.app755437;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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

import com.mivorio.dev649829.app755437.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity listing the gallery thumbnails; it is also the ItemClickListener handed to
 * PhotoAdapter, so thumbnail taps come back to onItemClick here.
 */
public class Gallery131449 extends MivorioActivity implements ItemClickListener {
    // Indicates if wallpaper support is enabled or disabled for the current project

    private static boolean wallpaperEnabled = !BuildCheck.isWallpaperRestricted();



    // Indicates if share support is enabled or disabled for the current project
    private static boolean shareEnabled = true;


    /**
     * One checker shared by all instances; isParentReachable asks it about the "material" key.
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();

    // ID of the current app
    int appId = -1;

    private int pendingIndex = -1;

    // Indicates if a wallpaper action is in progress
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives wallpaper-change
     * broadcasts while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Photo adapter instance
    PhotoAdapter adapter;

    // RecyclerView and layout manager
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Number of columns to use when using a GridLayoutManager
    private int columnCount = 0;
    /**
     * Selects the layout manager in onCreate: 1 gives a grid of columnCount columns with spacing,
     * 0 and any other value a vertical list.
     */
    private int layoutType = 1;
    /**
     * Copies an asset to an external file
     *
     * @param afd The AssetFileDescriptor to copy
     * @param imageFile The external File to copy it to
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor afd, File imageFile) throws IOException {
        // Both streams start as null so the finally block closes only the ones that were actually
        // opened.
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            // The asset is copied in 8192-byte chunks, so memory use does not grow with the image
            // size.
            byte[] buffer = new byte[8192];
            int read;

            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));

            // read returns -1 at end of stream; only the first read bytes of the buffer are
            // written because the last chunk is usually shorter than the buffer.
            while((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown, so prepareImageUri sees the failure and
            // deletes the partial file.
            throw e;
        }
        finally {
            // The input is closed before the output; closing the BufferedOutputStream also flushes
            // any bytes still held in its buffer to the file.
            try {
                if(bis != null) {
                    bis.close();
                }
                if(bos != null) {
                    bos.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Prepares an image to be set as wallpaper. Will copy the requested image to the external storage.
     *
     * @param index (int) The index of the image to prepare
     * @return A Uri reference to the prepared image
     */
    private Uri prepareImageUri(int index, boolean setAsWallpaper) {
        File imageFile = null;
        Uri imageUri = null;
        String filename = null;
        String basename = null;
        String ext = null;
        String albumDirName = "Mickey Wallpaper";

        // The empty path stands for an empty entry in the photo_files array; in that case nothing
        // is copied and null is returned.
        String photoPath = getPhotoPath(index);

        if(!photoPath.isEmpty()) {
            Uri assetUri = Uri.parse(photoPath);

            if(assetUri != null) {
                String assetName = assetUri.getLastPathSegment();

                // The extension keeps its leading dot; for an asset named "sea.png" ext becomes
                // ".png", and a name without a dot falls back to ".jpg".
                ext = (assetName == null || assetName.lastIndexOf(".") < 0) ? ".jpg" : assetName.substring(assetName.lastIndexOf("."));

                // For a wallpaper every copy is named "wallpaper" plus the extension, so repeated
                // wallpapers become wallpaper.png, wallpaper1.png and so on instead of overwriting
                // each other.
                if(setAsWallpaper) {
                    if((assetName == null) || ("".equals(assetName))) {
                        basename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = assetName.lastIndexOf(".") < 0 ? ".jpg" : assetName.substring(assetName.lastIndexOf("."));
                        basename = "wallpaper";
                    }
                } else {
                    if((assetName == null) || ("".equals(assetName))) {
                        basename = "image";
                        ext = ".jpg";
                    } else {
                        // Here the base name is the full last path segment including its
                        // extension, and ext is still appended after it by uniqueFileUri.
                        basename = assetName;
                    }
                }

                File albumDir = null;

                // On FROYO and later the public Pictures directory comes from the platform call;
                // older releases build the same Pictures/album path under the external storage
                // root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + albumDirName);
                } else {
                    albumDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + albumDirName);
                }

                // mkdirs creates any missing parent directories too; its result is not checked, so
                // a failure only shows up later when the copy fails.
                if(!albumDir.exists()) {
                    albumDir.mkdirs();
                }

                String dirFile = albumDir.getAbsolutePath();

                if(dirFile != null) {
                    filename = uniqueFileUri(dirFile, basename, ext);
                }

                if(filename != null) {
                    imageUri = Uri.parse(filename);

                    if(imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }
            }

            if(imageFile != null) {
                try {
                    // If the copy fails the error is logged, the partial file is deleted and the Uri
                    // is still returned, so callers check that the file exists.
                    copyAsset(getResources().getAssets().openFd(photoPath), imageFile);

                    // The scan broadcast asks the media scanner to index the new file so gallery
                    // apps and the media store query in setAsWallpaper can find it.
                    Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);

                    sendBroadcast(mediaScan);

                } catch(IOException e) {
                    e.printStackTrace();
                    imageFile.delete();
                }
            }

            // Returned whenever photoPath is non-empty, even if no file was created, so it can be
            // null or point to a file that does not exist.
            return imageUri;
        }

        return null;
    }

    /**
     * Returns a unique filename (Uri) to save an image to
     *
     * @param path The path portion of the file name
     * @param basename The base filename
     * @param ext The file extension
     * @return A String containing a valid filename in the form
     *         of a Uri
     */
    private static String uniqueFileUri(String path, String basename, String ext) {
        // Probes names until one is free, appending a counter between base name and extension;
        // with wallpaper.jpg and wallpaper1.jpg present the loop stops at wallpaper2.jpg.
        int index = 0;
        String file = basename + ext;
        File testFile = new File(path, file);
        String fileUri = null;

        while(testFile.exists()) {
            index++;
            file = basename + index + ext;
            testFile = new File(path, file);
        }

        // The result is a string, not a Uri; callers parse it with Uri.parse.
        fileUri = "file://" + path + File.separator + file;

        return fileUri;
    }

    /**
     * Get the path to a photo in the Assets folder
     *
     * @param index The index of the photo to return
     *
     * @return The path to the photo, or "" if its entry is empty
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] photoFiles;
        String photoPath;

        // index must lie within the photo_files array or the lookup throws; the same position is
        // used for the adapter's photo_index_files array, so both arrays are read in the same
        // order.
        photoFiles = res.getStringArray(R.array.Gallery131449_photo_files);

        if(!"".equals(photoFiles[index])) {
            // The relative path is used both to open the asset and, in the share action, as the
            // path part of the provider Uri.
            photoPath = "Gallery131449/gallery_755437_649829_131449/" + photoFiles[index];
        } else {
            photoPath = "";
        }

        return photoPath;
    }

    /**
     * Sets a photo as wallpaper
     *
     * @param index The index of the photo to set as wallpaper
     */
    private void setAsWallpaper(int index) {
        Uri imageUri = null;

        // If Wallpaper support is disabled, do nothing
        if(!wallpaperEnabled) {
            return;
        }

        // Newer releases, or devices that support attach-data, go through a media-store Uri and a
        // chooser; others take the else branch and write the asset directly with WallpaperManager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.hasAttachDataSupport()) {
            if(wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if(!photoPath.isEmpty()) {
                    // Passing wallpaperEnabled, which is true here, makes prepareImageUri use the
                    // "wallpaper" base name.
                    imageUri = prepareImageUri(index, wallpaperEnabled);

                    File imageFile = new File(imageUri.getPath());
                    String filePath = imageFile.getAbsolutePath();
                    ContentResolver contentResolver = getContentResolver();
                    // Looks up the media-store row whose DATA column equals the copied file's
                    // absolute path, so an already indexed file is reused by its content id.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] {filePath}, null);
                    // Three outcomes: an existing row gives a content Uri ending in its id, for
                    // example .../images/media/42; otherwise an existing file gets a new row
                    // inserted; a missing file leaves imageUri null and nothing is launched.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageUri = null;
                    }
                    // The cursor is closed on every path that opened one, before any activity is
                    // started.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if(imageUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick a handler such
                        // as a wallpaper or contact-photo setter; the read and write grant flags
                        // let that handler open the content Uri.
                        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);

                        setAs.setDataAndType(imageUri, "image/*");
                        setAs.putExtra("mimeType", "image/*");
                        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent attachSetImageIntent = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));

                        // NEW_TASK lets the chooser start as its own task.
                        attachSetImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(attachSetImageIntent);
                        } catch(ActivityNotFoundException ex) {
                            // Reached only when no activity handles the chooser intent: first the
                            // platform wallpaper picker is tried, then the asset is streamed
                            // straight to WallpaperManager.
                            if(WallpaperHelper.canLaunchSetWallpaper()) {
                                WallpaperHelper.launchSetWallpaper(this);
                            } else {
                                try {
                                    if(!photoPath.isEmpty()) {
                                        try (InputStream is = getResources().getAssets().open(photoPath)) {

                                            // The flag is set before setStream so that
                                            // WallpaperReceiver, which runs on the change
                                            // broadcast, knows the change came from this action
                                            // and shows the success message.
                                            wallpaperPending = true;

                                            WallpaperManager.getInstance(this).setStream(is);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            // On failure the flag is cleared so a later wallpaper
                                            // change made elsewhere does not trigger a false
                                            // success message.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch(NullPointerException e) {

                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            if(wallpaperEnabled) {
                String photoPath = getPhotoPath(index);

                if(!photoPath.isEmpty()) {
                    // try-with-resources closes the asset stream after setStream has read it,
                    // whether or not it succeeded.
                    try (InputStream is = getResources().getAssets().open(photoPath)) {

                        wallpaperPending = true;

                        WallpaperManager.getInstance(this).setStream(is);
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
     * Custom click listener
     */
    @Override
    public final void onItemClick(int position) {
        Intent photoDetail = null;
        Class<?> actClass;

        try {
            // The detail activity is loaded by name; if the class cannot be loaded the click does
            // nothing.
            actClass = Class.forName("com.mivorio.dev649829.app755437.Gallery131449_Content");

            photoDetail = new Intent(this, actClass);

            // CLEAR_TOP brings an existing detail activity to the front instead of stacking
            // another copy.
            photoDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail screen reads the tapped adapter position under the "index_position" key.
            photoDetail.putExtra("index_position", position);

            // The launch goes through ActivityLauncher instead of startActivity.
            ActivityLauncher.start(this, photoDetail);

        } catch(ClassNotFoundException e) {

        }
    }

    /**
     * Gets the title of the activity as it should be displayed in log tracking data
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery131449_activity_title);
    }

    /**
     * Gets the type identifier of the activity for log tracking data
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Indicates if the activity overrides the custom window color
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the class names of the parent activities of this activity.
     *
     * @return An array of class names of the parent activities of this activity
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Indicates if the activity represents a "detail" activity
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Indicates if the parent activity is reachable
     */
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with this activity and the "material" key.
        return reachabilityChecker.isReachable(this, "material");
    }

    /**
     * Indicates if the toolbar is enabled for the layout of this activity.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Group ids follow onCreateContextMenu: 1 is set as wallpaper, 3 is share, 2 is consumed
        // with no action, and the item id holds the adapter position.
        boolean result = false;

        int groupId = item.getGroupId();
        final int photoIndex = item.getItemId();

        // A menu built while the holder had no adapter position carries NO_POSITION as its id and
        // is passed to the superclass.
        if(photoIndex != RecyclerView.NO_POSITION) {
            switch(groupId) {
            case 1:
                if (wallpaperEnabled) {
                    // The request code and position are stored in fields so
                    // onRequestPermissionsResult, which only gets the code back, can resume with
                    // the same photo.
                    permissionRequestCode = 2;
                    selectedPosition = photoIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog is shown only when the system says the user denied
                        // the permission before; the request is repeated only if OK is pressed,
                        // and Cancel ends the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain why the permission is needed, then ask again if the user accepts
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery131449.this,
                                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // With the permission already granted the wallpaper is set at once,
                        // without a request round trip.
                        setAsWallpaper(selectedPosition);
                    }
                }
                // The wallpaper and share cases report the item handled even when the feature is
                // turned off, so the event is not passed on.
                result = true;

                break;

            case 2:
                result = true;

                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String photoPath = getPhotoPath(photoIndex);
                        if (!photoPath.isEmpty()) {
                            // The photo is shared as a content Uri served by the app's asset
                            // provider, so receivers read it without it being copied to storage;
                            // the type is declared as image/jpeg whatever the file's extension.
                            Uri photoUri = Uri.parse("content://com.mivorio.dev649829.app755437.provider.FileAssetProvider/" + photoPath);

                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // An empty photo entry leaves nothing to share, so no chooser is
                            // started.
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                result = true;

                break;

            default:
                /* Send any unhandled actions to the superclass */
                result = super.onContextItemSelected(item);
            }

        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // The receiver is registered before wallpaper actions can start, so a change from a direct
        // write is always seen while wallpaperPending is set.
        registerReceiver(wallpaperReceiver, intentFilter);

        // appId is fetched only while it still holds its -1 default.
        if(appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        setToolbarTitle(R.string.Gallery131449_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Size the thumbnails so that at least three fit across the shorter side of the display
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter display side; for a 1000x1800 display
            // that is min(333, 600) = 333 pixels.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / itemWidth;

            // The integer division is rounded up when the width does not divide evenly: 1000 / 333
            // gives 3 but 1000 / 333.0 is about 3.003, so four columns are used.
            if (columnCount < (double) display.getWidth() / itemWidth) {
                columnCount++;
            }

            // The width is recomputed so the columns fill the display exactly; continuing the
            // example, 1000 / 4 gives thumbnails of 250 pixels, and for 1080x1920 it stays 360
            // with three columns.
            itemWidth = display.getWidth() / columnCount;

            // Fixed size is declared because the item count comes from a resource array and does
            // not change while the activity runs.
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

            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);

        AdHelper.setupBanner(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; leaving the receiver registered would leak the
        // activity.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was cancelled; only a grant
                // resumes the action, and a denial leaves it dropped without a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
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

    /**
     * Sets the content view of the activity
     */
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Thumbnail edge in pixels, computed in onCreate before the adapter is created and passed to
     * it.
     */
    private int itemWidth = 0;

    /**
     * BroadcastReceiver that listens for wallpaper changes and shows a confirmation
     * when a wallpaper action started by this activity is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change broadcast while the flag is set counts as success, and the flag
            // is cleared so the message appears once per write.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds each entry of the photo_index_files array to a square thumbnail, loading the image
     * through ImageCache; the static class holds no reference to the activity except the listener
     * passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;

        // Thumbnail dimensions
        private int thumbSize;

        int photoIndexArrayId = R.array.Gallery131449_photo_index_files;
        Resources resources;
        String[] photoNames;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            // The names are read once when the adapter is built, and getItemCount returns their
            // count.
            photoNames = resources.getStringArray(photoIndexArrayId);

            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        private ItemClickListener clickListener;

        /**
         * Returns the item count for this adapter
         */
        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        /**
         * Handles binding the data and view for the specified position
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;

            if(thumbHolder != null && thumbHolder.thumbnail != null) {
                // Thumbnail assets live in the same folder that getPhotoPath uses for the full
                // photos.
                String assetName = "Gallery131449/gallery_755437_649829_131449/" + photoNames[position];

                // Load the image for the item
                ThumbnailTask thumbnailTask = new ThumbnailTask(thumbHolder.thumbnail, assetName);

                // The view is tagged with the asset path before loading, so a ThumbnailTask
                // finishing after the view has been recycled for another item can tell its result
                // is out of date.
                thumbHolder.thumbnail.setTag(assetName);

                BitmapDrawable bitmapDrawable = imageLoader.getDrawable(assetName, thumbnailTask);

                // If there is a cached image, use it
                if(bitmapDrawable != null) {
                    // On a cache hit the image is shown at once and the tag is cleared, marking
                    // the view as no longer waiting for a load.
                    thumbHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Create ViewHolder instances as needed
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same thumbnail size and click listener held by the adapter.
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        /**
         * ViewHolder class used by this adapter
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);

                // Attach a click listener to the holder's view
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its actions is
                // enabled, so no empty menu can open.
                if(wallpaperEnabled || shareEnabled) {
                    // Attach a context menu listener to the holder's view
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced square at the computed size, which keeps the grid
                    // cells aligned.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            /**
             * Handles click events on the holder's view
             */
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time instead of being stored at bind time, so
                    // it stays correct after items move.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position goes into each menu item's id, and the group ids 1 and 3
                // are what onContextItemSelected switches on.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    /* Add the "set as wallpaper" option */
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled) {
                    /* Add the "share" option */
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    /**
     * Holds the code of the pending wallpaper permission request; set to 2 just before the request
     * is made.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for the permission result, read by
     * onRequestPermissionsResult.
     */
    private int selectedPosition;
}
