/*
 * Shows one photo from a URL passed in the launching intent, with ads, analytics and, on screens
 * that are not low density, a Socialize action bar. The options menu can save the full-size
 * original to external storage, toggle a favorite in the database, or set it as the wallpaper.
 * Save and wallpaper jobs run on their own threads and share a cache file named after the image
 * id. They download the original into that file only when it is absent or fails to decode, then
 * decode it downsampled to fit memory. Background threads report back by posting to a handler made
 * on the main thread, which shows toasts and resets the progress bar and button.
 */
package com.obvavel.wallpapers_lib;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.socialize.ActionBarUtils;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ShowPhoto extends SherlockActivity {

	private ImageView 	imageView;

	/**
	 * Preview address loaded by Picasso; on non-low-density screens it is also, with the title,
	 * the Socialize entity key.
	 */
	private String imageUrl;
	private String title;
	private String app_name;
	/**
	 * Names the cached original in the cache directory and is the key for favorite lookups and
	 * changes in the database.
	 */
	private String imageId;
	/**
	 * Full-size source, fetched only when the cached original is missing or cannot be decoded.
	 */
	private String OriginalImageUrl;
	private FlickrDataBase dataBase;

	private ProgressBar progressBar;
	/**
	 * Kept in a field so the scanner callbacks can reach the connection they belong to; each
	 * scanPhoto call replaces it.
	 */
	private MediaScannerConnection msConn;

	/**
	 * Created in onCreate on the main thread, so runnables posted from the worker threads run
	 * where views and toasts may be touched.
	 */
	private Handler handler;
	
	private AdView adView;

	
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees when this screen is visible.
		EasyTracker.getInstance(getApplication()).activityStart(this);
	}
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplication()).activityStop(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(); 
		
		Intent intent =  getIntent();
		int index = intent.getIntExtra("index",0);
		String tab_tag = intent.getStringExtra("tab_tag");
		
		try
		{
		
			imageUrl = intent.getStringExtra("ImageUrl");
			title = intent.getStringExtra("Title");
			imageId = intent.getStringExtra("PhototId");
			OriginalImageUrl = intent.getStringExtra("OriginalImageUrl");
			app_name = getResources().getString(R.string.app_name);
			
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			finish();
		}

		// Low-density screens get the bare layout; all others get the same layout wrapped in the
		// Socialize action bar, whose dark background is set through the options.
		if(getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_LOW)
		{
			Socialize.onCreate(this, savedInstanceState);
			
			Entity entity = Entity.newInstance(imageUrl, title);

			ActionBarOptions options = new ActionBarOptions();
			options.setBackgroundColor(Color.parseColor("#222222"));
		
	
			View actionBarWrapped = ActionBarUtils.showActionBar(this, R.layout.show_photo, entity, options);
					setContentView(actionBarWrapped);
		}
		else
		{
			setContentView(R.layout.show_photo); 
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    						.addTestDevice("8769D3B541C76B0F413A8884DEE884EF")
	    						.build();
	    
	    adView.loadAd(adRequest);
	    adView.setBackgroundColor(Color.TRANSPARENT);
		imageView = (ImageView) this.findViewById(R.id.largeImage);
		progressBar = (ProgressBar)this.findViewById(R.id.load);

		// The placeholder shows while loading; the callback swaps visibility only after Picasso
		// finishes.
		Picasso.with(ShowPhoto.this).load(imageUrl)
        .placeholder(R.drawable.ic_launcher)
        .error(R.drawable.ic_launcher)
        .into(imageView,new Callback() {
		            @Override
		            public void onSuccess() {
		            	imageView.setVisibility(View.VISIBLE);
		            	progressBar.setVisibility(View.INVISIBLE);
		            }
		
		            @Override
		            public void onError() {
						// On failure the progress bar stays visible and the image is hidden, so
						// the spinner remains as the only feedback.
						progressBar.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.INVISIBLE);
		            }
		
		      });
		
		
		try{
			// Menu creation and the favorite toggle both use this instance.
			dataBase=FlickrDataBase.getInstance(this);
		   }
		   catch(Exception  exp)
		   {
			   exp.printStackTrace();

		   }

	}

	
	

	/**
	 * Wallpaper job, reached from the layout button or from the menu with a null view, which the
	 * method never reads.
	 */
	@SuppressLint("ServiceCast") public void onClickBigSetWallpaper(View v) {
		progressBar.setVisibility(View.VISIBLE);
		final Button b=(Button)findViewById(R.id.button1);
		// Disabled until the worker posts success or failure, so one tap cannot start overlapping
		// wallpaper jobs from the button.
		b.setEnabled(false);
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Bitmap  b=null;
					// The original is cached under the image id in the cache directory. It is
					// downloaded when no cached file exists or the cached one fails to decode.
					File path = fileInside(getCacheDir(), imageId + ".jpg");
					if(path.exists()) {
						 b = decodeFile(path);
					}
					
					// A cached file that decodes to null, for example a truncated one, is treated
					// like a missing file and fetched again.
					if (!path.exists() || b==null)
					 {
						handler.post(new Runnable(){
							public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_downloadingwallpaper), Toast.LENGTH_SHORT).show();
							}});
						Log.d("FLICKR","local original not existing");
						// Each download fills its own file, renamed over the cached one once whole,
						// so a save and a wallpaper job running together never read a partial file.
						File part = File.createTempFile(imageId, null, getCacheDir());
						try {
							InputStream inputStream = (InputStream) new URL(OriginalImageUrl).getContent();
							int read = -1;
							OutputStream output = new BufferedOutputStream(new FileOutputStream(part));
							try {
								byte[] buffer = new byte[1024];
								while ((read = inputStream.read(buffer)) != -1) {
									output.write(buffer, 0, read);
								}
							} finally {
								inputStream.close();
								output.close();
							}
							// The temp name and the cache name share the cache directory, so
							// renameTo moves the file within that directory.
							part.renameTo(path);
						} finally {
							// After a successful rename nothing remains under the temp name; if
							// the copy failed, this removes the partial temp file.
							part.delete();
						}
						b = decodeFile(path);
						Log.d("FLICKR","saved original version completed");
					} 

					Log.d("FLICKR","start wallpaper setting");

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int height=dm.heightPixels;
					int width=dm.widthPixels;
					
					WallpaperManager wm=(WallpaperManager)getSystemService(ShowPhoto.WALLPAPER_SERVICE);
					Log.d("FLICKR","wallpaper preparingBitmap");
					    // The height ratio is only logged; setBitmap receives the decoded bitmap
					    // at its decoded size.
					    float scale_height=((float)height/(float)b.getHeight());
					    Log.d("FLICKR","wallpaper fit height with factor:"+scale_height);
					    Log.d("FLICKR","wallpaper setBitmap start");
						wm.setBitmap(b);

					Log.d("FLICKR","width:"+width+" height:"+height);
					Log.d("FLICKR","wallpaper setting completed");
					// The button is looked up again because this runnable runs later on the main
					// thread; the success toast shows only if the button is found.
					handler.post(new Runnable(){
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Button b=(Button)findViewById(R.id.button1);
							if(b!=null)
							{
								b.setEnabled(true);
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_wallpaper), Toast.LENGTH_SHORT).show();
							}
						}});
				} catch (Exception e) {
					// Any failure in the job, including download, decode or setBitmap, resets the
					// progress bar and button and shows the error toast.
					handler.post(new Runnable(){
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Button b=(Button)findViewById(R.id.button1);
							if(b!=null){
								b.setEnabled(true);
							}
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_wallpaper_error), Toast.LENGTH_SHORT).show();
						}});
					e.printStackTrace();
				}
			}});
		thread.start();
	}

	/**
	 * Resolves name under base and throws IOException when the canonical result lands outside it.
	 * With base /cache, "a.jpg" passes, while "../x.jpg" or "a/../../b.jpg" resolves above /cache
	 * and throws. The separator appended to the base path means a sibling such as /cache2/x.jpg
	 * does not match the /cache/ prefix and is rejected too.
	 */
	private static File fileInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Decodes in two passes: first bounds only, to read the pixel size, then the real decode with
	 * a power-of-two sample size. Returns null when reading fails, since the IOException is
	 * swallowed, or when BitmapFactory cannot decode the data.
	 */
	public Bitmap decodeFile(File f) {
		Log.d("FLICKR","decodeFile start");
		Bitmap b=null;
		try {
			//Decode image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			try{
			BitmapFactory.decodeStream(fis, null, o);
			} finally {fis.close(); }

			// Allow the decoded image at most a quarter of the heap, assuming 4 bytes per pixel
			final int MAX_SIZE = (int)((Runtime.getRuntime().maxMemory()/100)*25);

			int scale = 1;
			// Halves each side until width times height times four bytes fits. With a 64 MiB heap
			// the limit is 16,777,200; a 4000x3000 image needs 48,000,000 at scale 1 and
			// 12,000,000 at scale 2, so scale becomes 2.
			while ((o.outWidth / scale) * (o.outHeight / scale) * 4 > MAX_SIZE)
				scale *= 2;

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize 2 gives half the width and half the height, a quarter of the pixels.
			o2.inSampleSize = scale; 
			FileInputStream fis2 = new FileInputStream(f);
			try{
				Log.d("FLICKR","decodeFile decodestream start");
				b = BitmapFactory.decodeStream(fis2, null, o2);
				} finally {fis2.close(); }
		} catch (IOException e) {}
		Log.d("FLICKR","decodeFile end");
		return b;
	}

	/**
	 * connect triggers onMediaScannerConnected, which scans the file; onScanCompleted then
	 * disconnects the same connection.
	 */
	public void scanPhoto(final String imageFileName) 
	{ 
		msConn = new MediaScannerConnection(ShowPhoto.this, new MediaScannerConnection.MediaScannerConnectionClient() 
		{ 
			public void onMediaScannerConnected() 
			{ 
				msConn.scanFile(imageFileName, null); 
				Log.i("msClient obj  in Photo Utility","connection established"); 
			} 
			public void onScanCompleted(String path, Uri uri) 
			{ 
				msConn.disconnect(); 
				Log.i("msClient obj in Photo Utility","scan completed"); 
			} 
		});
		msConn.connect();
	} 

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Save runs on a worker thread and follows the same fetch-or-reuse steps as the wallpaper
		// job, then writes the decoded bitmap out.
		if (id == R.id.Save) {
			
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Bitmap  b=null;
						File path = fileInside(getCacheDir(), imageId + ".jpg");
						if(path.exists()) {
							 b = decodeFile(path);
						}
						
						if (!path.exists() || b==null)
						 {
							handler.post(new Runnable(){
								public void run() {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_downloadingwallpaper), Toast.LENGTH_SHORT).show();
								}});
							Log.d("FLICKR","local original not existing");
							// Each download fills its own file, renamed over the cached one once whole,
							// so a save and a wallpaper job running together never read a partial file.
							File part = File.createTempFile(imageId, null, getCacheDir());
							try {
								InputStream inputStream = (InputStream) new URL(OriginalImageUrl).getContent();
								int read = -1;
								OutputStream output = new BufferedOutputStream(new FileOutputStream(part));
								try {
									byte[] buffer = new byte[1024];
									while ((read = inputStream.read(buffer)) != -1) {
										output.write(buffer, 0, read);
									}
								} finally {
									inputStream.close();
									output.close();
								}
								part.renameTo(path);
							} finally {
								part.delete();
							}
							b = decodeFile(path);
							Log.d("FLICKR","saved original version completed");
						} 
						Log.d("FLICKR","start saving image");
						// The folder is named after the app's name string and is created, parents
						// included, when missing.
						File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), app_name);
				        if(!wallpaperDirectory.exists()) 
				        {
				           wallpaperDirectory.mkdirs();
				        }
						
						
						// The title becomes the file name; a title that would resolve outside the
						// folder makes fileInside throw, which ends in the save-error toast.
						File savedFile = fileInside(wallpaperDirectory, title + ".jpg");
						String savedPath = savedFile.getPath();
						FileOutputStream out = new FileOutputStream(savedPath);
						try {
							// The decoded, possibly downsampled bitmap is re-encoded as JPEG at
							// quality 100 rather than copying the cached file.
							b.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
						} finally {
							out.close();
						}
						
						// Both a scanner connection and the media scan broadcast are issued for
						// the saved file.
						scanPhoto(savedPath);
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(savedFile); 
						mediaScanIntent.setData(contentUri);
						getApplicationContext().sendBroadcast(mediaScanIntent);
						
						handler.post(new Runnable(){
							public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_save), Toast.LENGTH_SHORT).show();
							}});
					
						
					} catch (Exception e) {
						handler.post(new Runnable(){
							public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_save_error), Toast.LENGTH_SHORT).show();
							}});
						e.printStackTrace();
					}
				}});
			thread.start();
		
		}
		else if (id == R.id.Favorite) {
			
			// The favorite toggle runs on a worker thread and posts its result to the main thread
			// to update the toast, icon and title.
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						// Captured as final so the posted runnable shows the state being left:
						// true means the favorite was just removed.
						final boolean isFavorite=dataBase.isFavorite(imageId);
						if(isFavorite)
							dataBase.removeFavorite(imageId);
						else
							dataBase.saveFavorite(imageId);
						
						handler.post(new Runnable(){
							public void run() {
								if(isFavorite)
								{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_favorite_removed), Toast.LENGTH_SHORT).show();
									item.setIcon(R.drawable.ic_favorite_blank);
									item.setTitle(getResources().getString(R.string.menu_add_favorite));
								}
								else
								{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_favorite_added), Toast.LENGTH_SHORT).show();
									item.setIcon(R.drawable.ic_favorite);
									item.setTitle(getResources().getString(R.string.menu_remove_favorite));
								}
							}});
					} catch (Exception e) {
						handler.post(new Runnable(){
							public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_favorite_error), Toast.LENGTH_SHORT).show();
							}});
					}
				}});
			thread.start();
		}
		else if (id == R.id.SetWallpaper) {
			// Shares the wallpaper job with the layout button.
			onClickBigSetWallpaper(null);
		}
		else if (id == android.R.id.home) {
			// Sets the fade animation as it leaves, so up navigation behaves like back.
			super.onBackPressed();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out );
		}
		// Every handled branch still falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the favorite state on the main thread so the icon and title match the database when
	 * the menu first appears.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.photo_menu, menu);
		
		MenuItem favoriteMenuItem = menu.findItem(R.id.Favorite);
		
		boolean isFavorite=dataBase.isFavorite(imageId);
		if(isFavorite){
			favoriteMenuItem.setIcon(R.drawable.ic_favorite);
			favoriteMenuItem.setTitle(getResources().getString(R.string.menu_remove_favorite));
			}
		else {
			favoriteMenuItem.setIcon(R.drawable.ic_favorite_blank);
			favoriteMenuItem.setTitle(getResources().getString(R.string.menu_add_favorite));
			}
		
		return true;
	}
	/**
	 * Releases the Socialize and ad resources before the superclass teardown, then detaches
	 * drawables from the remaining view tree.
	 */
	@Override
	protected void onDestroy() {
		Socialize.onDestroy(this); 
		adView.destroy();
		super.onDestroy();
		unbindDrawables(findViewById(R.id.RootView));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
		Socialize.onPause(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		Socialize.onResume(this);
	}
	/**
	 * Recursively clears each background drawable's callback, dropping its reference to the view,
	 * and empties every view group after visiting its children.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Returns true, consuming the key, when it opens the menu itself; every other key is left to
	 * the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Before Honeycomb the hardware menu key opens the options menu here
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
