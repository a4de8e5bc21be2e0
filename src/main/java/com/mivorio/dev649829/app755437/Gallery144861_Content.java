/*
 * Shows a swipeable pager of photos bundled as assets, with their titles and captions taken from
 * parallel string-array resources, and lets the user toggle captions, share a photo or set it as
 * wallpaper. Wallpaper requests from the options or context menu first go through
 * ensureStoragePermission, which either sets the wallpaper at once or defers it to
 * onRequestPermissionsResult. setAsWallpaper then either streams the asset into WallpaperManager
 * or copies it to public storage, finds or creates its MediaStore row, and offers it through an
 * ACTION_ATTACH_DATA chooser. wallpaperPending is shared with WallpaperSetReceiver so a success
 * toast appears only for changes started here. captionsVisible is saved under "CaptionState" and
 * pushed to live fragments through refreshFragment and the adapter's weak fragment map.
 */
package com.mivorio.dev649829.app755437;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev649829.app755437.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery144861_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is built; when false, the wallpaper menu entries are removed and
     * setAsWallpaper returns at once.
     */
    private boolean wallpaperAllowed = !BuildCheck.isWallpaperRestricted();
    private boolean shareAllowed = true;
    /**
     * Starting caption state when nothing was saved; when false, onCreateOptionsMenu also removes
     * the captions toggle.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before WallpaperManager.setStream and cleared on failure or once the receiver
     * has shown its toast, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates, so it must be set
     * before the adapter builds pages.
     */
    private ImageCache imageCache = null;

    private Uri saveToGallery(int index, boolean isSetAsWallpaper) {
        Uri imageUri = null;
        String path = getPhotoPath(index);
        if (!path.isEmpty()) {
            String imagePath = "";
            String imageName = "";
            String fileExtension = "";

            File imageFile = null;
            Uri uri = Uri.parse(path);
            if (uri == null) {
                return null;
            }
            imageName = uri.getLastPathSegment();
            // The extension comes from the last dot in the asset name, so "beach.png" gives ".png"
            // and a name without a dot gives ".jpg".
            fileExtension = (imageName == null || imageName.lastIndexOf(".") < 0) ? ".jpg" : imageName.substring(imageName.lastIndexOf("."));

            // In wallpaper mode only the extension is kept: "beach.png" is saved as wallpaper.png,
            // or wallpaper1.png if that file already exists.
            if (isSetAsWallpaper) {
                if (imageName == null || "".equals(imageName)) {
                    imageName = "wallpaper";
                    fileExtension = ".jpg";
                } else {
                    fileExtension = imageName.lastIndexOf(".") < 0 ? ".jpg" : imageName.substring(imageName.lastIndexOf("."));
                    imageName = "wallpaper";
                }
            } else {
                if (imageName == null || "".equals(imageName)) {
                    imageName = "image";
                    fileExtension = ".jpg";
                }
            }

            // Create images folder
            File folder = null;
            // getExternalStoragePublicDirectory exists only from API 8, so older releases build
            // the Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                File mediaFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                folder = new File(mediaFolder, File.separator + "Mickey Wallpaper");
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mickey Wallpaper");
            }
            if (!folder.exists())
                folder.mkdirs();
            imagePath = folder.getAbsolutePath();
            if (imagePath != null) {
                imagePath = uniqueFileUri(imagePath, imageName, fileExtension);
            }

            if (imagePath != null) {
                imageUri = Uri.parse(imagePath);
                if (imageUri != null) {
                    imageFile = new File(imageUri.getPath());
                }
            }

            if (imageFile != null) {
                try {
                    // Write the image to a file
                    AssetFileDescriptor pictureFD = getResources().getAssets().openFd(path);
                    copyAsset(pictureFD, imageFile);

                    // Broadcast an intent to scan the new media file so it
                    // appears immediately in the gallery
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    imageFile.delete();
                }
            }
        }

        return imageUri;
    }

    private static String uniqueFileUri(String baseFilePath, String filenameWithoutExtension, String extensionWithDot) {
        String filename = filenameWithoutExtension + extensionWithDot;
        File untestedFile = new File(baseFilePath, filename);
        int index = 0;
        while (untestedFile.exists()) {
            index++;
            filename = filenameWithoutExtension + index + extensionWithDot;
            untestedFile = new File(baseFilePath, filename);
        }
        return "file://" + baseFilePath + File.separator + filename;
    }

    /**
     * Holds the request code that the rationale dialog's OK button passes to requestPermissions.
     */
    private int permissionRequestCode;

    /**
     * When the write permission is already granted, the wallpaper is set at once for the page the
     * pager currently shows, not necessarily the page the menu was opened on. Otherwise it either
     * explains the request in a dialog first or asks directly, and the wallpaper is set only when
     * onRequestPermissionsResult reports a grant.
     */
    private void ensureStoragePermission() {
        // The dialog path and the direct request both end in the MY_PERMISSIONS_REQUEST_WRITE_FILE
        // case of onRequestPermissionsResult.
        permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_FILE;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // The same listener serves both buttons; only OK starts the request, so Cancel
                // leaves the wallpaper unchanged with no callback.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request the permission
                                ActivityCompat.requestPermissions(Gallery144861_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, positiveListener)
                        .setNegativeButton(android.R.string.cancel, positiveListener)
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_FILE);

            }
        } else {
            // We already have permission to save the file, so set the wallpaper now
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Out-of-range indexes are ignored, which is what keeps onPageScrolled's position + 1 from
     * reaching past the last page. instantiateItem returns the adapter's existing fragment for
     * that position or builds one through getItem, and the override also records it in
     * fragmentRefs.
     */
    private void refreshFragment(int index, boolean captionsVisible, boolean animate) {
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
        if (frag != null) {
            frag.setCaptionsVisible(captionsVisible, animate);
        }
    }

    /**
     * Streams the asset through an 8 KB buffer and closes both streams in finally. Every
     * IOException is printed and rethrown so saveToGallery can delete the incomplete file.
     */
    private static void copyAsset(AssetFileDescriptor srcAfd, File destFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            byte buff[] = new byte[8 * 1024];
            int len;
            bis = new BufferedInputStream(srcAfd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = bis.read(buff)) != -1)
                bos.write(buff, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND intent whose stream is a content Uri under the app's
     * asset provider authority followed by the asset path. It returns null when sharing is off or
     * the index has no file name, so callers must check for null before starting it.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        Intent shareIntent = null;

        if (shareAllowed) {
            // Get share intent
            if (shareAllowed) {
                intent = new Intent(Intent.ACTION_SEND);
                // The type is always image/jpeg, whatever extension the asset has.
                intent.setType("image/jpeg");
                String path = getPhotoPath(index);
                if (!path.isEmpty()) {
                    Uri uri = Uri.parse("content://com.mivorio.dev649829.app755437.provider.FileAssetProvider/" + path);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a page index to its path relative to the assets root. For files {"a.jpg", "", "c.jpg"},
     * index 2 gives the subfolder plus "c.jpg", while index 1 and any out-of-range index give "",
     * which callers treat as no photo.
     */
    private String getPhotoPath(int index) {
        String subfolder = "Gallery144861/gallery_755437_649829_144861/";
        String result = "";
        String[] files = getResources().getStringArray(R.array.Gallery144861_photo_files);
        if (index >= 0 && index < files.length) {
            String filename = files[index];
            if (!"".equals(filename)) {
                result = subfolder + filename;
            }
        }
        return result;
    }

    /**
     * Takes one of two routes. Below Gingerbread, without attach-data support, it streams the
     * asset straight into WallpaperManager. Otherwise it saves a copy, finds or inserts its
     * MediaStore row and launches an ACTION_ATTACH_DATA chooser on that content Uri. If no
     * activity can handle the chooser, it falls back to WallpaperHelper's set-wallpaper screen or
     * to the direct stream route.
     */
    private void setAsWallpaper(int index) {
        Uri uri = null;

        if (!wallpaperAllowed)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.hasAttachDataSupport()) {
            // Set the wallpaper directly
            if (wallpaperAllowed) {
                String path = getPhotoPath(index);
                if (!path.isEmpty()) {
                    // Try-with-resources closes the asset stream after setStream has read it.
                    try (InputStream inputStream = getResources().getAssets().open(path)) {
                        // Setting the flag before setStream ensures the ACTION_WALLPAPER_CHANGED
                        // broadcast that setStream triggers finds it true and shows the success
                        // toast.
                        wallpaperPending = true;
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                        myWallpaperManager.setStream(inputStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        String message = getString(R.string.failed_to_set_wallpaper);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            if (wallpaperAllowed) {
                // Otherwise save the image and offer it through the ACTION_ATTACH_DATA intent
                String path = getPhotoPath(index);
                if (!path.isEmpty()) {
                    // wallpaperAllowed is always true here, so the copy is saved under the
                    // "wallpaper" name.
                    Uri imageUri = saveToGallery(index, wallpaperAllowed);
                    File imageFile = new File(imageUri.getPath());
                    String filePath = imageFile.getAbsolutePath();
                    // Reuses the MediaStore row if the file is already indexed under this path.
                    // Otherwise it inserts a row for it, and only if the file exists, since the
                    // copy may have failed and been deleted.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The row id is appended to the images collection Uri, so id 57 gives
                        // EXTERNAL_CONTENT_URI followed by "/57".
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String mime = "image/*";
                        intent.setDataAndType(uri, mime);
                        intent.putExtra("mimeType", mime);
                        // The grant flags let the chosen app open the MediaStore Uri without
                        // needing its own storage permission.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.canLaunchSetWallpaper()) {
                                WallpaperHelper.launchSetWallpaper(this);
                            } else {
                                // Try falling back to our internal wallpaper handler
                                try {
                                    if (!path.isEmpty()) {
                                        try (InputStream inputStream = getResources().getAssets().open(path)) {
                                            wallpaperPending = true;
                                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                                            myWallpaperManager.setStream(inputStream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            wallpaperPending = false;
                                            // Show feedback that setting the wallpaper failed
                                            String message = getString(R.string.failed_to_set_wallpaper);
                                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    // Do nothing
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes both the current page and the one sliding in, so a neighbouring page that was
        // already built shows the current caption state as it appears.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids 1 and 3 match those added in onCreateContextMenu. Group 2 is consumed with no
     * action, and anything else goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean responded = false;
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    // Set as wallpaper
                    if (wallpaperAllowed) {
                        // Both wallpaper paths act on pager.getCurrentItem() again rather than on
                        // this index.
                        ensureStoragePermission();
                        // Wallpaper will be set in function after asynch request completes
                    }
                    responded = true;
                }
                break;
                case 2:
                    responded = true;
                    break;
                case 3: {
                    // Share
                    if (shareAllowed) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    responded = true;
                }
                break;
            }
        }
        if (!responded) {
            responded = super.onContextItemSelected(item);
        }
        return responded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery144861_activity_title);

        // A restored activity keeps the user's caption choice and falls back to true if the key is
        // missing.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current screen, so a density of 2.0 gives a 32 px gap
        // between pages.
        int pageMarginDp = 16;
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pageMarginDp, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Without the extra the index stays -1 and the pager remains on the first page.
        if (restorePosition) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.jumpToPage(index, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.setupBanner(this, layout, AdPlacement.CONTENT);
    }

    /**
     * The group ids 1 and 3 are what onContextItemSelected switches on, so the two methods must be
     * changed together.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the base menu, removes the captions and wallpaper items when those features are
     * off, and appends a share action that is always shown in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Disable options that are not appropriate
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The wallpaper item takes the same permission route as the context menu. The captions item
     * flips the state, animates the change on the visible page and applies it without animation to
     * every other live page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean responded = true;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;
            case R.id.share:
                // Share
                responded = true;
                // createShareIntent returns null when no share intent can be built.
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            case R.id.captions: {
                captionsVisible = !captionsVisible;

                int index = pager.getCurrentItem();
                refreshFragment(index, captionsVisible, true);

                // Update the other cached fragments as well; the current one
                // has already been refreshed above
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    Fragment frag = (fragmentRef != null) ? fragmentRef.get() : null;
                    if (i != index && frag != null) {
                        ((PhotoViewerFragment) frag).setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            }
            default:
                responded = super.onOptionsItemSelected(item);
        }
        return responded;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the write-file request code is handled here. A grant sets the wallpaper for whatever
     * page is showing when the result arrives, and a denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_FILE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already read the same key; reading it again keeps both lifecycle paths in
        // step.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Builds one PhotoViewerFragment per entry in the photo-files array. fragmentRefs maps each
     * position to a weak reference to its live fragment, so caption toggles can reach pages
     * without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference on destroy lets the caption loop skip fragments the pager has
            // let go.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from the resource array on every call, so it always equals the
            // number of photo file entries.
            String[] files = getResources().getStringArray(R.array.Gallery144861_photo_files);
            return files.length;
        }

        /**
         * The files, titles and captions arrays are indexed in parallel, so titles and captions
         * need at least as many entries as files or this throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment result = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery144861_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery144861_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery144861_photo_captions);
                if (files != null && titles != null && captions != null) {
                    String path = "Gallery144861/gallery_755437_649829_144861/" + files[position];
                    // Passing the current caption state means pages built after a toggle already
                    // show it.
                    result = PhotoViewerFragment.newInstance(path, titles[position], captions[position], captionsVisible, imageCache);
                }
            }
            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one through getItem. Either way, the map is pointed at the result.
            Fragment result = (Fragment) super.instantiateItem(container, position);
            if (result != null) {
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(result));
            }
            return result;
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_WRITE_FILE = 2;

    /**
     * Reacts to every system wallpaper change but shows its toast only while wallpaperPending is
     * set, clearing the flag so a later change stays silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                // Show feedback that the wallpaper has been set
                String message = getString(R.string.wallpaper_set_successfully);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery144861_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The checker is static, so all instances of this activity share one.
        return navigationHelper.isReachable(this, "material");
    }

    private static MivorioActivity.ReachabilityChecker navigationHelper = new MivorioActivity.ReachabilityChecker();

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Forces the pinned variant of the two known unpinned detail styles, such as UnpinnedNoImage
     * becoming PinnedNoImage. Any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }
}
