package com.obvavel.wallpapers_lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SearchViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Hosts a single AppListFragment that shows favorite photos. Analytics start and stop are tied to
 * onStart and onStop.
 */
public class MyFavoritesActivity extends SherlockFragmentActivity {
	
	/**
	 * Loader ids. AppListLoader switches on the same value to pick which database read to run, so
	 * the three values must stay distinct.
	 */
	private static final int RECENT = 0;
	private static final int FAVORITE = 1;
	private static final int POPULAR = 2;
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getApplication()).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplication()).activityStop(this);
	}
	
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the list fragment and add it as our sole content.
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. Without this check a second fragment would stack in the content
        // view.
        if (fm.findFragmentById(android.R.id.content) == null) {
        	AppListFragment list = new AppListFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
	
	@Override
	protected void onDestroy() {
		// Any failure during teardown, such as a missing root view, is swallowed so destruction
		// never throws.
		try {
			super.onDestroy();
			unbindDrawables(findViewById(R.id.RootView));
			
			FlickrDataBase.getInstance(this).closeDataBase();
		}catch (Exception e) {
		}
	}

	/**
	 * Walks the view tree depth first and clears each background drawable's callback so the
	 * drawable no longer refers to its view. Children are visited before removeAllViews, because
	 * getChildCount returns zero after that call.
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
	 * Grid of favorite photos. The fragment is its own loader callback and item click listener.
	 */
	public static class AppListFragment extends SherlockFragment
    		implements LoaderManager.LoaderCallbacks<List<MyPhoto>>,AdapterView.OnItemClickListener {


	    AppListAdapter mAdapter;
	    String mCurFilter;
	    private GridView photoList;
	    
	    private ProgressBar bar;
	    private TextView noDataTextView;
	    
	    SearchViewCompat.OnQueryTextListenerCompat mOnQueryTextListenerCompat;

	    @Override public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        setHasOptionsMenu(true);

	        // Prepare the loader.  Either re-connect with an existing one,
	        // or start a new one.
	        getLoaderManager().initLoader(FAVORITE, null, this);
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, 
	    		ViewGroup container, Bundle savedInstanceState) {
	    	View view = null;
	    	
	    	// On any inflation or lookup failure the exception is printed and the method returns
	    	// null.
	    	try {
	    		view = inflater.inflate(R.layout.featured_list, container, false);
		    	
		    	// Locate the GridView in featured_list.xml
		    	photoList = (GridView) view.findViewById(R.id.photoGrid);
				photoList.setOnItemClickListener(this);
				
		    	mAdapter = new AppListAdapter(getActivity());
		        // Set the adapter to the GridView
		        photoList.setAdapter(mAdapter);
				// Locate the ProgressBar in featured_list.xml
				bar = (ProgressBar) view.findViewById(R.id.load);
				// Show progressbar
				bar.setVisibility(View.VISIBLE);
				
				noDataTextView = (TextView) view.findViewById(R.id.noDataTextView);
			} catch (Exception e) {
				e.printStackTrace();
				view = null;
			}
			return view;
	    }

	    
	    @Override public Loader<List<MyPhoto>> onCreateLoader(int id, Bundle args) {
	        // This is called when a new Loader needs to be created.
	        return new AppListLoader(getActivity(), id);
	    }
	    
	    /**
	     * The progress bar is hidden and the grid is shown for every result, including null. The
	     * empty-state text appears only when the list is null or empty.
	     */
	    @Override public void onLoadFinished(Loader<List<MyPhoto>> loader, List<MyPhoto> data) {
	        // Set the new data in the adapter.
	    	mAdapter.setData(data);
	    	mAdapter.notifyDataSetChanged();
			
	    	bar.setVisibility(View.GONE);
			photoList.setVisibility(View.VISIBLE);
			try {
				if ((data == null)|| (data.size() == 0)) {
					noDataTextView.setVisibility(View.VISIBLE);
				} else {
					noDataTextView.setVisibility(View.GONE);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
	    }

	    @Override public void onLoaderReset(Loader<List<MyPhoto>> loader) {
	        // Clear the data in the adapter.
	    	mAdapter.setData(null);
	    	mAdapter.notifyDataSetChanged();
	    }
	    
	    @Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			// Send the clicked item's data to ShowPhoto
			Intent intent = new Intent(getActivity(), ShowPhoto.class);
						
			// Items may be MyPhoto or PhotosXmlValuesModel. Both branches use the same four extra
			// keys, including the "PhototId" spelling, and the receiver must read exactly these
			// names.
			if (adapter.getAdapter().getItem(position) instanceof MyPhoto) {
				// MyPhoto
				MyPhoto item = (MyPhoto)adapter.getAdapter().getItem(position);
				
				intent.putExtra("PhototId", item.getPhototId());
				intent.putExtra("ImageUrl", item.getImageUrl());
				intent.putExtra("Title", item.getTitle());
				intent.putExtra("OriginalImageUrl", item.getImageO());
														
			} else {
				// PhotosXmlValuesModel
				PhotosXmlValuesModel item = (PhotosXmlValuesModel)adapter.getAdapter().getItem(position);
				intent.putExtra("PhototId", item.getid());
				intent.putExtra("ImageUrl", item.geturl_large());
				intent.putExtra("Title", item.gettitle());
				intent.putExtra("OriginalImageUrl", item.geturl_original());
			}
			
			// Names the source list with a fixed string. PhotoListActivity sends "All Photos"
			// under the same key.
			intent.putExtra("tab_tag", "Favorite");
			
			// Start ShowPhoto
			startActivity(intent);

		}
	}
	
	/**
	 * Loads photos for the id passed in (RECENT, FAVORITE or POPULAR) off the main thread and
	 * keeps the last result in mPhotos.
	 */
	public static class AppListLoader extends AsyncTaskLoader<List<MyPhoto>> {

	    private List<MyPhoto> mPhotos;
	    
	    int id;
	    
	    public AppListLoader(Context context, int id) {
	        super(context);
	        this.id = id;
	    }
	    
	    @Override public List<MyPhoto> loadInBackground() {

	        // entries stays null if the database read throws or the id matches no case.
	        List<MyPhoto> entries = null;
	        
	        try {
	        	FlickrDataBase database = FlickrDataBase.getInstance(getContext());
	        	
	        	switch (id) {
	        	case RECENT:
	        		entries = database.readRecentPhotos();
	        		break;
	        	case FAVORITE:
	        		entries = database.readFavoritePhotos();
	        		break;
	        	case POPULAR:
	        		entries = database.readPopularPhotos();
	        	}
	        	
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
	        
	    	try {
	    	    // Fallback when the database gives nothing. RECENT is fetched through FlickrData,
	    	    // while FAVORITE stays null, so the fragment shows its empty-state text.
	    	    if ((entries == null)|| (entries.size() == 0)) {
	    	    	// no data in database
	    	    	FlickrData flickrData = null;

	    	    	switch (id) {
	    	    	case RECENT:
	    	    		flickrData = FlickrData.getInstance(getContext());
	    	    		entries = flickrData.getRecentPhotos(getContext());
	    	    		break;
	    	    	case FAVORITE:
	    	    		entries = null;
	    	    		break;
	    	    	case POPULAR:
	    	    		flickrData = FlickrData.getInstance(getContext());
	    	    		break;
	    	    	}
	    	    }
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    	

	        // Done!
	        return entries;
	    }

	    /**
	     * Called when there is new data to deliver to the client.  The
	     * super class will take care of delivering it; the implementation
	     * here just adds a little more logic.
	     */
	    @Override public void deliverResult(List<MyPhoto> apps) {
	        if (isReset()) {
	            // An async query came in while the loader is stopped.  We
	            // don't need the result.
	            if (apps != null) {
	                onReleaseResources(apps);
	            }
	        }
	        List<MyPhoto> oldApps = mPhotos;
	        mPhotos = apps;

	        if (isStarted()) {
	            // If the Loader is currently started, we can immediately
	            // deliver its results.
	            super.deliverResult(apps);
	        }

	        // At this point we can release the resources associated with
	        // 'oldApps' if needed; now that the new result is delivered we
	        // know that it is no longer in use.
	        if (oldApps != null && oldApps != apps) {
	            onReleaseResources(oldApps);
	        }
	    }

	    /**
	     * Handles a request to start the Loader.
	     */
	    @Override protected void onStartLoading() {
	        // The cached result is delivered at once so the grid is not blank while forceLoad
	        // fetches a fresh list.
	        if (mPhotos != null) {
	            // If we currently have a result available, deliver it
	            // immediately.
	            deliverResult(mPhotos);
	        }

	        // Always start a fresh load.
	        forceLoad();
	    }

	    /**
	     * Handles a request to stop the Loader.
	     */
	    @Override protected void onStopLoading() {
	        // Attempt to cancel the current load task if possible.
	        cancelLoad();
	    }

	    /**
	     * Handles a request to cancel a load.
	     */
	    @Override public void onCanceled(List<MyPhoto> apps) {
	        super.onCanceled(apps);

	        // At this point we can release the resources associated with 'apps'
	        // if needed.
	        onReleaseResources(apps);
	    }

	    /**
	     * Handles a request to completely reset the Loader.
	     */
	    @Override protected void onReset() {
	        super.onReset();

	        // Ensure the loader is stopped
	        onStopLoading();
	    }

	    /**
	     * Helper function to take care of releasing resources associated
	     * with an actively loaded data set.
	     */
	    protected void onReleaseResources(List<MyPhoto> apps) {
	        
	    }
	}
	
	/**
	 * ArrayAdapter of MyPhoto. The simple_list_item_2 resource given to super is not used, because
	 * getView inflates its own layout.
	 */
	public static class AppListAdapter extends ArrayAdapter<MyPhoto> {
	    private final LayoutInflater mInflater;

	    public AppListAdapter(Context context) {
	        super(context, android.R.layout.simple_list_item_2);
	        mInflater = (LayoutInflater) context.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	    }

	    /**
	     * Replaces the contents and also publishes the same list through FlickrData.mPhotos.
	     * Passing null empties the adapter and sets that field to null.
	     */
	    public void setData(List<MyPhoto> data) {
	        clear();
	        FlickrData.mPhotos = data;
	        if (data != null) {
	        	for (MyPhoto appEntry : data) {
	                add(appEntry);
	            }
	        }
	    }

	    /**
	     * Populate new items in the list.
	     */
	    @Override public View getView(int position, View convertView, ViewGroup parent) {
	    	// A new item view is inflated on every call, and convertView is ignored.
	    	View view = mInflater.inflate(R.layout.featured_list_item, parent, false);
	    	
	        MyPhoto item = getItem(position);         
	        
	        // Items without a medium URL get no image request and keep the layout's default image
	        // view.
	        if (item.getImageM() != null) {
	        	// Locate the ImageView in featured_list_item.xml
	        	final ImageView imageView = (ImageView) view.findViewById(R.id.image);
	        	final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.load);
	        	
	        	// The launcher icon shows while loading and on failure.
	        	Picasso.with(parent.getContext()).load(item.getImageS()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(imageView, new Callback() {
					
					@Override
					public void onSuccess() {
						imageView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onError() {
						imageView.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
					}
				});

	        }
	        return view;
	    }
	}
}
