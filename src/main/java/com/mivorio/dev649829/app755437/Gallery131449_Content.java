/*
 * Shows the photos bundled as app assets in a swipeable pager, one fragment per page, and lets the
 * user toggle captions, share the current photo, or set it as the wallpaper. File names, titles
 * and captions come from three parallel string arrays, and the adapter and getPhotoPath both put
 * the same asset folder in front of a file name. The captionsVisible flag is shared state: it is
 * saved across recreation, handed to new fragments in getItem, and pushed to live fragments
 * through the adapter's weak references. Setting a wallpaper goes through a storage permission
 * check, an export of the asset to public Pictures storage, a MediaStore lookup or insert, and an
 * attach-data chooser, with a direct WallpaperManager path as fallback.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as its own pager's page-change listener in onCreate, so scroll and selection events
 * re-apply the caption state to the pages involved.
 */
public class Gallery131449_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int currentPosition = -1;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult reacts only to request
     * code 2.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIndexExtra = true;
    /**
     * Fixed when the activity is constructed: false whenever BuildCheck.isWallpaperRestricted()
     * returns true, which hides both wallpaper menu entries and turns setAsWallpaper into a no-op.
     */
    private boolean wallpaperEnabled = !BuildCheck.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it with the key "material".
     */
    private static MivorioActivity.ReachabilityChecker navigationHelper = new MivorioActivity.ReachabilityChecker();
    /**
     * Set to true only right before a direct WallpaperManager.setStream call. The receiver then
     * toasts once for that change and clears the flag, and wallpaper changes made by other apps
     * produce no toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Stays null until onCreate fetches the shared instance; every fragment built by getItem
     * receives this reference.
     */
    private ImageCache imageCache = null;

    /**
     * Copies the asset photo at index into a public Pictures subfolder and asks the media scanner
     * to index it. Returns null when the index has no photo path. Otherwise the target URI is
     * assigned before the copy, so it is returned even when the copy throws; the partial file is
     * then deleted.
     */
    private Uri exportImage(int index, boolean rename) {
        // getPhotoPath never returns null; out-of-range positions and blank array entries both
        // come back as an empty string, which ends the export here.
        String photoPath = getPhotoPath(index);
        if (photoPath.isEmpty())
            return null;
        Uri localUri = Uri.parse(photoPath);
        if (localUri == null) return null;
        String path = localUri.getLastPathSegment();
        // The extension is taken from the last path segment, so "dir/sunset.png" gives ".png",
        // while a segment without a dot falls back to ".jpg".
        String ext = (path == null || path.lastIndexOf(".") < 0) ? ".jpg" : path.substring(path.lastIndexOf("."));
        String baseName = path;
        // With rename, every export is named "wallpaper" plus the original extension.
        // uniqueFileUri then numbers repeats, giving wallpaper.png, wallpaper1.png and so on.
        if (rename) {
            baseName = "wallpaper";
            if (path == null || "".equals(path)) {
                ext = ".jpg";
                baseName = "wallpaper";
            } else {
                ext = path.lastIndexOf(".") < 0 ? ".jpg" : path.substring(path.lastIndexOf("."));
            }
        }
        else {
            if (path == null || "".equals(path)) {
                ext = ".jpg";
                baseName = "image";
            }
        }

        File mediaStorageDir;
        // API 8 and above ask the platform for the public Pictures directory. Older releases build
        // the same location from the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mickey Wallpaper");
        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Mickey Wallpaper");
        }
        // Creates the subfolder and any missing parents on first export. If creation fails,
        // opening the output stream fails, and the catch below handles that.
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();

        String destUri = mediaStorageDir.getAbsolutePath();
        if (destUri != null) {
            destUri = uniqueFileUri(destUri, baseName, ext);
        }
        Uri exportedUri = null;
        File file = null;
        if (destUri != null) {
            exportedUri = Uri.parse(destUri);
            if (exportedUri != null) {
                file = new File(exportedUri.getPath());
            }
        }

        if (file != null) {
            try {
                // AssetFileDescriptor works only for assets stored uncompressed in the package.
                // Otherwise openFd throws IOException, which leads to the delete below.
                AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                copyAssetToFile(afd, file);
                // Asks the media scanner to index the new file, so that setAsWallpaper can later
                // find its MediaStore row by path.
                Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
                sendBroadcast(intentScan);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return exportedUri;
    }

    private static String uniqueFileUri(String basePath, String baseName, String ext) {
        String fileName = baseName + ext;
        File file = new File(basePath, fileName);
        int version = 0;

        while ( file.exists() ) {
            fileName = baseName + ++version + ext;
            file = new File(basePath, fileName);
        }

        return "file://" + basePath +  File.separator + fileName;
    }

    /**
     * Builds one PhotoViewerFragment per asset photo on demand and keeps a weak reference per
     * position. The activity can then reach live fragments without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position. Entries are never removed, so a lookup can return a reference
         * whose get() is null once its fragment is gone.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads all three arrays on every call and indexes them with the same position. The titles
         * and captions arrays therefore need at least as many entries as the files array. It
         * returns null when resources are unavailable or an array is null.
         */
        @Override
        public final Fragment getItem(int index) {
            PhotoViewerFragment ret = null;
            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery131449_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery131449_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery131449_photo_captions);
                if (files != null && titles != null && captions != null) {
                    ret = PhotoViewerFragment.newInstance("Gallery131449/gallery_755437_649829_131449/" + files[index], titles[index], captions[index], captionsVisible, imageCache);
                }
            }
            return ret;
        }

        /**
         * The page count is taken from the files array alone and re-read from resources on every
         * call.
         */
        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery131449_photo_files).length;
        }

        /**
         * super returns the fragment already held for the position, or a new one built by getItem.
         * Any older reference is cleared and replaced, so the map always points at the fragment
         * currently used for that page.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }


        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Only the reference is cleared; the map entry stays, which is why readers must
            // null-check fragRef.get().
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The wallpaper-changed broadcast also fires for changes this activity did not make;
            // the pending flag keeps the toast to direct sets started here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Takes one of three paths. If the permission is already granted, it sets the current page as
     * wallpaper at once. If a rationale is due, a dialog explains it and OK sends the request.
     * Otherwise it requests the permission directly. The request's outcome arrives in
     * onRequestPermissionsResult under code 2.
     */
    private void setWallpaperWithPermission() {

            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissionRequestCode = 2;

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.file_save_permission_request))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery131449_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Cancel only dismisses the dialog; no request is made and
                                        // nothing is set.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                } else {
                    // Uses the literal 2, which equals permissionRequestCode set above and the
                    // case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(Gallery131449_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            } else {
                setAsWallpaper(viewPager.getCurrentItem());
            }

    }

    /**
     * Positions outside 0..count-1 are ignored. This lets callers pass position + 1 on the last
     * page without a check.
     */
    private void refreshFragment(int newPosition, boolean showCaption, boolean animate) {
        if (newPosition < 0 || newPosition >= pagerAdapter.getCount()) {
            return;
        }
        // instantiateItem returns the fragment the adapter already holds for this position, or
        // creates one through getItem, and also refreshes the weak-reference map.
        PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, newPosition);

        if (frag != null) {
            frag.setCaptionsVisible(showCaption, animate);
        }
    }

    /**
     * Updates both the page being dragged away and the one coming into view, so both show the
     * current caption state during a swipe.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView on every page change, before the new page's captions are
        // refreshed.
        viewPager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery131449_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart. For example,
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage, and any other style
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overrideStyle = super.getDetailOverridesResId();
        if (overrideStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrideStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            if (overrideStyle == R.style.DetailOverrides_UnpinnedNoImage) {
                overrideStyle = R.style.DetailOverrides_PinnedNoImage;
            }
        }
        return overrideStyle;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * has no menu entry here but is still consumed, and any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        // createShareIntent returns null for a position without a photo, and in
                        // that case nothing is launched.
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery131449_activity_title);
        // Caption state is restored before the adapter exists, so the first fragments built by
        // getItem already use it. When there is no saved state, the default is used.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; for example, a display density of 2.0
        // gives a 32-pixel margin.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int value = -1;
            if (extras != null) {
                // A missing extra or missing extras both leave value at -1, and the pager then
                // stays on its first page.
                value = extras.getInt("index_position", -1);
            }
            if (value != -1) {
                viewPager.jumpToPage(value, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setupBanner(this, adLayout, AdPlacement.CONTENT);
    }

    /**
     * Both items use item id 0 and differ only by group id, which is what onContextItemSelected
     * switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The captions and wallpaper items come from the XML menu and are removed when disabled.
        // The share item is added in code and always shown as an action with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)  {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem;
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy(). The receiver registered in onCreate is released
        // here, and each onCreate registration needs this matching call.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch(item.getItemId()) {
            case R.id.captions:
                // Only the current page animates the change. Other live pages switch silently,
                // and pages whose fragment is gone receive captionsVisible when they are next
                // created in getItem.
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                refreshFragment(currentItem, captionsVisible, true);
                // Walks every position, not only those with live fragments, because the map may
                // hold entries for any page visited so far.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                handled = true;
                break;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                handled = true;
                break;
            // Shares the page currently shown in the pager.
            case R.id.share:
                int position = viewPager.getCurrentItem();
                Intent shareIntent = createShareIntent(position);
                startActivity(shareIntent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 2:
                    // An empty grantResults array means the request was interrupted, and it is
                    // treated like a denial: nothing is set.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(viewPager.getCurrentItem());
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key read back by onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser. It returns null when sharing is off or the index
     * has no photo. The stream URI is a content URI under the FileAssetProvider authority followed
     * by the asset path from getPhotoPath, and the type is always image/jpeg whatever the file's
     * extension.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                Uri sharedUri = null;
                String photoPath = getPhotoPath(index);
                if (photoPath.isEmpty()) {
                    sharedUri = null;
                    shareIntent = null;
                } else {
                    sharedUri = Uri.parse("content://com.mivorio.dev649829.app755437.provider.FileAssetProvider/" + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Builds the asset path by putting the gallery folder in front of the array entry. It returns
     * an empty string, never null, when the position is out of range or the entry is blank;
     * callers test isEmpty() rather than null.
     */
    private String getPhotoPath(int position) {
        String photoPath = null;
        String[] photoFiles = getResources().getStringArray(R.array.Gallery131449_photo_files);
        if (position >= 0 && position < photoFiles.length) {
            String photo = photoFiles[position];
            if (!"".equals(photo)) {
                photoPath = "Gallery131449/gallery_755437_649829_131449/" + photo;
            } else {
                photoPath = "";
            }
        } else {
            photoPath = "";
        }
        return photoPath;
    }

    /**
     * Exports the asset to public storage, gets a MediaStore content URI for the exported file,
     * and offers it to wallpaper apps through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.hasAttachDataSupport()) {
            if (wallpaperEnabled) {
                String path = getPhotoPath(position);
                if (path.isEmpty()) return;

                String filePath = "";

                // wallpaperEnabled is true at this point, so the export is always renamed to
                // wallpaper, wallpaper1 and so on.
                Uri exportedUri = exportImage(position, wallpaperEnabled);
                File file = new File(exportedUri.getPath());
                if (file != null) {
                    filePath = file.getAbsolutePath();
                }

                Uri contentUri = null;
                String[] projection = { MediaStore.Images.Media._ID };
                // Looks the exported file up by its absolute path in the _data column. The scan
                // broadcast sent during export is handled asynchronously, so the row may not exist
                // yet.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[] {
                        filePath }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // With no row found, it inserts one holding just the file path, which yields a
                    // content URI that the chooser's targets can open.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (contentUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(contentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app is chosen open the content URI. The
                    // chooser gets NEW_TASK so it starts as its own task.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                       startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity accepts the chooser, it first tries WallpaperHelper's
                        // launcher. Only when that is unavailable does it write the asset straight
                        // to WallpaperManager.
                        if (WallpaperHelper.canLaunchSetWallpaper()) {
                            WallpaperHelper.launchSetWallpaper(Gallery131449_Content.this);
                        } else {

                            try {
                                if (!path.isEmpty()) {
                                    try (InputStream stream = getResources().getAssets().open(path)) {
                                        // The flag is raised before setStream so that the
                                        // resulting wallpaper-changed broadcast produces the
                                        // success toast. It is reset if opening or writing the
                                        // stream fails.
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(Gallery131449_Content.this).setStream(stream);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery131449_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        else {
            // This branch runs on releases below API 9 unless WallpaperHelper.hasAttachDataSupport() is
            // true. It skips the export and chooser and writes the asset stream directly.
            String path = getPhotoPath(position);
            if (!path.isEmpty()) {
                try (InputStream stream = getResources().getAssets().open(path)) {
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(stream);

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery131449_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }





    /**
     * Copies the descriptor's bytes into the file in 8 KB chunks and closes both streams in
     * finally. Errors are rethrown so that exportImage can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[8 * 1024];
                inputStream = new BufferedInputStream(afd.createInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(file));

                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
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
    
}
