/*
 * An Android activity that shows a grid of photos bundled as app assets. Tapping a photo opens a
 * detail screen, and a long press offers to set the photo as wallpaper or to share it. onCreate
 * sizes square thumbnails from the display and wires PhotoAdapter, whose ThumbnailHolder sends
 * taps to onItemClick and builds the context menu with the adapter position as the item id. The
 * wallpaper action may first ask for the storage permission, keeping the chosen index in
 * pendingPosition until onRequestPermissionsResult. The photo is then exported to a public
 * pictures folder and handed to a "Set as" chooser, with WallpaperManager as a fallback;
 * wallpaperChangePending ties that fallback to the broadcast receiver's success toast.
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
import java.io.OutputStream;

public class Gallery144861 extends MivorioActivity implements ItemClickListener {	
	// support for the context menu
	private static boolean wallpaperSupported = !BuildCheck.isWallpaperRestricted();
	private static boolean shareEnabled = true ; // set to false to remove the option
	/**
	 * Shared by every instance of this activity, and used only by isParentReachable.
	 */
	private static MivorioActivity.ReachabilityChecker navigationHelper = new MivorioActivity.ReachabilityChecker();
	/**
	 * Starts at -1 so that onCreate fetches the id from AppIdProvider on the first call only.
	 */
	int appId = -1;
	private int selectedIndex = -1;
	/**
	 * Set to true just before WallpaperManager.setStream and back to false on an IOException; the
	 * receiver shows the success toast only while it is true, then clears it.
	 */
	private boolean wallpaperChangePending = false;
	int permissionRequestCode; // request code used when asking for the storage permission on Android 6+
	private int pendingPosition; // if we had to request permission to set the wallpaper, this holds the index of the image which was selected at the time
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

	// layout management
	private int thumbnailSize = 0;
	/**
	 * Computed in onCreate from the display width and passed to GridLayoutManager as the span
	 * count.
	 */
	private int columnCount = 0;
	/**
	 * Value 1 selects a grid with spacing decoration; 0 and any other value select a plain
	 * vertical list.
	 */
	private int layoutType = 1;		
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Looks up the file name at this index in the photo_files array and prefixes it with the asset
	 * folder. An empty array entry gives "", which every caller treats as "no photo". An index
	 * outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] files = this.getResources().getStringArray(R.array.Gallery144861_photo_files);			
		if(!"".equals(files[position])){
			photoPath = "Gallery144861/gallery_755437_649829_144861/" + files[position];
			}
		return photoPath;
	}
	
	private Uri exportPhoto(int position, boolean forWallpaper)
	{
		String assetPhotoPath = getPhotoPath(position);
		if(!assetPhotoPath.isEmpty())
		{
			
			// The asset path is parsed as a relative URI only so that getLastPathSegment can pull
			// out the bare file name.
			Uri assetFileUri = Uri.parse(assetPhotoPath);
			if(assetFileUri != null)
			{
				// generate the export file name part
				String fileName = assetFileUri.getLastPathSegment();
				// The extension keeps the dot, so "a.png" gives ".png"; a name without a '.'
				// gets ".jpg".
				String fileExt = (fileName == null || fileName.lastIndexOf(".") < 0) ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
	
				// For wallpaper the base name is replaced by "wallpaper" but the asset's extension
				// is kept, so later exports do not overwrite earlier ones and get numbered
				// suffixes instead.
				if(forWallpaper)
				{
					if(fileName != null && !"".equals(fileName))
					{
						fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
					}
					else
					{
						fileExt = ".jpg";
					}
	
					fileName = "wallpaper";
				}
				else
				{
					if(fileName != null && !"".equals(fileName))
					{
						fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
					}
					else
					{
						fileExt = ".jpg";
						fileName = "image";
					}
				}

				// get the destination folder and create it if it doesn't exist
				File destFolder;
				// Newer platforms give the public Pictures directory directly; older ones build
				// the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mickey Wallpaper");
				}
				else
				{
					destFolder = new File (Environment.getExternalStorageDirectory() +  File.separator + "Pictures" + File.separator + "Mickey Wallpaper");
				}
				if (!destFolder.exists()) {
					destFolder.mkdirs();
				}
				String destFolderPath = destFolder.getAbsolutePath();

				// generate the destination file name
				if(destFolderPath != null)
				{
					destFolderPath = uniqueFileUri(destFolderPath, fileName, fileExt);
				}

				Uri destinationFileUri = null;
				File exportFile = null;
				if(destFolderPath != null)
				{
					destinationFileUri = Uri.parse(destFolderPath);
					if(destinationFileUri != null) {
						exportFile = new File(destinationFileUri.getPath()); 
					}
				}
        		
        		// copy the picture to the destination folder
        		if(exportFile != null){
	        		try {	
	        			// If the copy fails, the stack trace is printed, the partial file is deleted
	        			// and the destination URI is still returned. Callers can only tell a failed
	        			// copy from a good one by checking the file.
	        			copyAssetToFile(getResources().getAssets().openFd(assetPhotoPath), exportFile);
	        			
	        			// scan the file so the media database knows about it
		        		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri);
		        		// The scan broadcast is sent only after a successful copy, so the media
		        		// database learns about new files only.
		        		sendBroadcast(intent);
	        		}
	        		catch (IOException e1) {
	        			e1.printStackTrace();
	        			exportFile.delete();
	        		}
        		}
        		
        		return destinationFileUri;
			}
		}
		
		return null;
	}

	private static String uniqueFileUri(String destinationFolder, String filename, String fileext) {
		String outFileName = filename + fileext;

		File destinationFile = new File(destinationFolder, outFileName);
		int i = 0;
		while(destinationFile.exists()) {
			i++;
			outFileName = filename + i + fileext;
			destinationFile = new File(destinationFolder, outFileName);
		}

		return "file://" + destinationFolder + File.separator + outFileName;
	}

	/**
	 * Streams the asset into the file through an 8 KB buffer. Both streams are closed in the
	 * finally block whether or not the copy works, and any IOException is printed and thrown again
	 * to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File destinationFile) throws IOException {
		OutputStream out = null;
		InputStream in = null;
		
		try {
			final byte[] buf = new byte[8192];
			int bytesRead;

			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			while (-1 != (bytesRead = in.read(buf))) out.write(buf, 0, bytesRead);
		}
		catch (IOException e)
		{
    		e.printStackTrace();
			throw e;
		}
		finally {
			try{
				if(in != null) { 
					in.close();
				}
				if(out != null){
					out.close();
				}
			}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
				throw e;
	    	}
		}
	}
	
	/**
	 * Does nothing unless wallpaper support was detected. On Gingerbread and later, or when
	 * WallpaperHelper reports attach-data support, the photo is exported and offered to a "Set as"
	 * chooser. If no chooser activity can start, it falls back to the system wallpaper picker, or
	 * else streams the asset straight into WallpaperManager. Older platforms always use the stream
	 * route.
	 */
	private void setPhotoAsWallpaper(int position)
	{
		if (wallpaperSupported) {
			Uri outputUri = null;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.hasAttachDataSupport()) {
				if (wallpaperSupported) {
					String assetPhotoPath = getPhotoPath(position);
					if(!assetPhotoPath.isEmpty()) {
						// wallpaperSupported is known to be true here, so the photo is exported
						// with the "wallpaper" base name.
						Uri exportedUri = exportPhoto(position, wallpaperSupported);
		        		File file = new File(exportedUri.getPath()); 
						String filePath = file.getAbsolutePath();
						// Looks for an existing media store row whose _data column matches the
						// exported path, so its id can be turned into a content URI.
						Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null );
						if ((cur != null)&&(cur.moveToFirst()))
						{ 
							// File exists, so compute its content URI.
							int id = cur.getInt(cur.getColumnIndex("_id") );
							outputUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
						}
						else if ( file.exists() )
						{
							// File is not in the media database yet, so insert it and get its newly assigned content URI.
							ContentValues values = new ContentValues();
							values.put( MediaStore.Images.Media.DATA, filePath );
							// If the scan has not yet added the file, a row is inserted by hand;
							// insert returns the new content URI, or null if the insert fails, and
							// then no chooser is shown.
							outputUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
						}
						if (cur != null) {
							cur.close();
						}
						if ( outputUri != null )
						{
							// File was successfully resolved to a public content URI, so launch the "Set as..." chooser for that content URI
							Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
							intent.setDataAndType(outputUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app the user picks read the content
							// URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					        getActivityTitleForAnalytics();
					        
							// See if a chooser activity can handle the intent.
							try {
    							startActivity(chooser);
							}
							catch(ActivityNotFoundException ex) {
								// fall back if we couldn't start the chooser 
								if ( WallpaperHelper.canLaunchSetWallpaper() ) {								
								    WallpaperHelper.launchSetWallpaper(this);
								}
								else
								{
									// fall back to supplying the wallpaper as a stream
									InputStream inputStream = null;
									try {
										// set the wallpaper
										if(!assetPhotoPath.isEmpty()) {
											inputStream = getResources().getAssets().open(assetPhotoPath);
											// Set before setStream so that the
											// ACTION_WALLPAPER_CHANGED broadcast this triggers
											// finds the flag and shows the success toast.
											wallpaperChangePending = true;
											WallpaperManager.getInstance(this).setStream(inputStream);
											getActivityTitleForAnalytics();
										}
									}
									catch (IOException e) {
										//if we had an issue, let the user know we had an issue
										wallpaperChangePending = false;
										String message = this.getString(R.string.failed_to_set_wallpaper);
										Toast.makeText(this, message, Toast.LENGTH_LONG).show();
									}
									catch (NullPointerException e) {
										// ignored
									}
									finally {
										try {
											if (inputStream != null) {
												inputStream.close();
											}
										}
										catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}			
						}
					}
				}
			}
			else
			{
				// older platforms - supply the wallpaper as a stream
				String assetPhotoPath = getPhotoPath(position);
				if(!assetPhotoPath.isEmpty()) {
					// try-with-resources closes the asset stream whether setStream succeeds or
					// throws.
					try (InputStream inputStream = getResources().getAssets().open(assetPhotoPath)) {
						wallpaperChangePending = true;
						WallpaperManager.getInstance(this).setStream(inputStream);
					
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						//if we had an issue, let the user know we had an issue
						wallpaperChangePending = false;
						String message = this.getString(R.string.failed_to_set_wallpaper);
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

    /**
     * Loads the detail activity class by name and starts it with the tapped position in the
     * "index_position" extra. CLEAR_TOP reuses an existing instance in the task. If the class
     * cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
    	Intent intent;
    	try {
    		Class<?> actClass = Class.forName("com.mivorio.dev649829.app755437.Gallery144861_Content");
		    intent = new Intent(this, actClass);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
			// nothing to worry about
		}
    }

	@Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery144861_activity_title);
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
    	return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
    	return false; // top level activity
    }
    
    @Override
    protected boolean isParentReachable() {
    	// The "material" key is passed to the shared ReachabilityChecker, which decides whether
    	// the parent screen can be reached.
    	return navigationHelper.isReachable(this,"material");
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
	 * The menu item id holds the adapter position and the group id holds the action, as set up in
	 * ThumbnailHolder.onCreateContextMenu: group 1 is wallpaper, group 3 is share, group 2 is
	 * consumed with no action, and any other group goes to the parent class. An item id of
	 * NO_POSITION (-1) also goes to the parent.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		// handle selections on our custom menu items and continue processing if they don't match ours
		switch (item.getItemId()) {
			case RecyclerView.NO_POSITION:
				return super.onContextItemSelected(item);
			default:
				switch (item.getGroupId()) {
					case 1:
						// set as wallpaper menu item has been selected
        				if (wallpaperSupported) {
        					// Request code 2 must match the case in onRequestPermissionsResult
        					// that resumes the wallpaper action.
        					permissionRequestCode = 2;
        					// The position is saved in a field so that the permission callback,
        					// which runs later, knows which photo to use.
        					pendingPosition = item.getItemId();
                            if(ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
                            {
                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                {
                                    // Show an explanation to the user *asynchronously* -- don't block
                                    // this thread waiting for the user's response! After the user
                                    // sees the explanation, try again to request the permission.
                                    String txtMsg = getString(R.string.file_save_permission_request);
                                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button asks for the permission;
                                            // Cancel closes the dialog and the wallpaper action is
                                            // dropped.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery144861.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setMessage(txtMsg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                }
                                else
                                {
                                    // No explanation needed, we can request the permission.
                                    // The result is handled in onRequestPermissionsResult
                                    ActivityCompat.requestPermissions(this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                }
                            } else {
								// With the permission already granted, the wallpaper is set at
								// once without a round trip.
								setPhotoAsWallpaper(pendingPosition);
							}
        				}
        				return true;
					case 2:
        				return true;
					case 3:
						// share an option selected
        		        if(shareEnabled) {
        		        	Intent shareIntent = null;
        		        	if(shareEnabled) {
    							shareIntent = new Intent(Intent.ACTION_SEND);
    							shareIntent.setType("image/jpeg");
    							
    							// The item id is the adapter position, so the same index picks the
    							// file from photo_files. The shared URI points at the app's
    							// FileAssetProvider authority followed by the asset path, so no
    							// file is exported. The MIME type is always image/jpeg, whatever
    							// the file's extension.
    							String assetPhotoPath = getPhotoPath(item.getItemId());
    							if(!assetPhotoPath.isEmpty()) {
	    							//Attach a file to the intent
	    							Uri shareUri = Uri.parse("content://com.mivorio.dev649829.app755437.provider.FileAssetProvider/" + assetPhotoPath);
	    							shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
	
	    							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    							}
    							else
    							{
    								// An empty asset entry cancels sharing instead of sending an
    								// intent with no stream.
    								shareIntent = null;
    							}
        		        	}
	
        		        	if(shareIntent != null) {
            		        	this.startActivity(shareIntent);				
        		        	}
						}
        				return true;
					default:
						// couldn't identify this event, handle with parent class handler
						return super.onContextItemSelected(item);
				}
		}
    }

	// public override methods (overriden)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is registered before any wallpaper action can run, so the toast can appear
		// for a change made from this screen.
		this.registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
        
		// The app id is resolved only once per instance.
		if(appId == -1) {
			appId = AppIdProvider.getAppId(this);
		}
		
		setToolbarTitle(R.string.Gallery144861_activity_title);

		
		recyclerView = findViewById(R.id.recycler);
		if(recyclerView != null)
		{
			// determine how many columns and what size to use
			WindowManager win = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = win.getDefaultDisplay();
			// Thumbnails start at a third of the smaller screen side, and the column count is then
			// rounded up so the tiles fill the width. For example, a 1000×1500 display gives
			// min(333, 500) = 333; 1000/333 = 3 columns, but 3 < 3.003, so 4 columns; the final
			// size is 1000/4 = 250. A 1080×1920 display stays at 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if(columnCount < (double) display.getWidth() / (double) thumbnailSize)
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;
			
			// Item sizes never depend on the adapter's content, because each holder forces a
			// square of thumbnailSize.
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
			
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			
			if(layoutType == 1)
				recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4f));
			recyclerView.setAdapter(adapter);
		}

	    // setup ad for the screen
	    LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
	    // The banner goes into contentAdLayout in the CONTENT placement; this runs even when no
	    // recycler view is found.
	    AdHelper.setupBanner(this, contentLayout, AdPlacement.CONTENT);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);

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
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Code 2 is the storage permission request made from the wallpaper menu item. A denial or
		// an empty result does nothing, and the chosen photo is dropped.
		switch (requestCode) {
			case 2: { // WRITE_EXTERNAL_STORAGE
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, set the wallpaper
					setPhotoAsWallpaper(pendingPosition);
				}
				return;
			}
	
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    	setContentView(R.layout.photo_index_main);
    }
	
	// --- inner classes
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Any wallpaper change broadcast that arrives while the flag is set shows the toast,
			// whichever app made the change, and the flag is cleared so the toast shows only once.
			if(wallpaperChangePending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
    }
    
    /**
     * Lists thumbnails from the photo_index_files array, while the activity uses the same position
     * to index photo_files for export and sharing. Images come from the shared ImageCache, and
     * each holder is sized to thumbSize.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		int arrayResId = R.array.Gallery144861_photo_index_files;
        private ItemClickListener clickListener;
		Resources resources;
        String[] photoFiles;
		private int thumbSize;
	    
		public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
	    	this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
	        // The file list is read once at construction, so getItemCount stays fixed for the
	        // adapter's lifetime.
	        this.photoFiles = resources.getStringArray(arrayResId);
	        this.thumbSize = thumbSize;
	        this.clickListener = clickListener;
		}
	
	    @Override
	    public final int getItemCount() {
	    	return this.photoFiles.length;
	    }

	     @Override
	     public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    	 ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
	    	 if( thumbHolder != null && thumbHolder.thumbnail != null) {
	        	// Uses the same asset folder prefix as getPhotoPath, but with names from
	        	// photo_index_files.
	        	String photoPath = "Gallery144861/gallery_755437_649829_144861/" + photoFiles[position];
	        	
	        	ThumbnailTask task = new ThumbnailTask(thumbHolder.thumbnail, photoPath);
	        	// The tag holds the path while the image is expected from the task.
	        	thumbHolder.thumbnail.setTag(photoPath);
	        	
				// When the cache returns null, nothing is set on the view here.
				BitmapDrawable img = imageCache.getDrawable(photoPath, task);
				if (img != null) {
					thumbHolder.thumbnail.setImageDrawable(img);
					thumbHolder.thumbnail.setTag(null); // clear the flag that we have a task underway
		        }
	    	 }
	     }
	
	     @Override
	     public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	    	// Inflated without attaching, so the parent's layout params are not forced on the row
	    	// before the holder resizes the thumbnail.
	    	View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

	    	return new ThumbnailHolder(view, thumbSize, this.clickListener);
	     }
	
	//--------------------------------------------------------------------------
	// ThumbnailHolder holds a thumbnail view, forwards clicks to the click listener
	// and provides the context menu for the photo.
	public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
		
		ImageView thumbnail = null;
        private ItemClickListener clickListener;

		public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
			super(itemView);
            this.clickListener = clickListener;
	        itemView.setOnClickListener(this);
	        // A long-press menu is attached only if at least one of its two options can appear.
	        if(wallpaperSupported || shareEnabled) {
	        	itemView.setOnCreateContextMenuListener(this);
	        }
	        thumbnail = itemView.findViewById(R.id.thumbnail);
	        // Forces a square thumbSize×thumbSize image, which is what keeps the grid tiles even.
	        if(thumbnail != null)
	        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
		}
		
	    @Override
	    public final void onClick(View view) {
	    	if (this.clickListener != null) {
	    		// getAdapterPosition can be RecyclerView.NO_POSITION during a layout change; the
	    		// value is passed on as it is.
	    		this.clickListener.onItemClick(this.getAdapterPosition());
	    	}
	    }
        
        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        	// The position becomes each menu item's id, and onContextItemSelected reads it back
        	// through getItemId.
        	int position = this.getAdapterPosition();
        	
        	menu.setHeaderTitle(R.string.photo_context_menu_title);
	   	 	if(wallpaperSupported) {
	   	 		// Group ids 1 (wallpaper) and 3 (share) are the values onContextItemSelected
	   	 		// switches on.
	   	 		menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	   	 	}
	   	 	if(shareEnabled) {
	   	 		menu.add(3, position, 0, R.string.photo_context_menu_share);
	   	 	}
        }
	 }
    }
}
