/*
 * Shows a grid of featured photos and opens a detail screen when one is tapped. The activity only
 * hosts one list fragment in its content area; that fragment drives loader 0, whose background
 * load reads the featured set from FlickrDataBase, falls back to FlickrData when the database
 * gives nothing, and drops the placeholder entry. Finished results go into the adapter, which also
 * publishes the list in the static FlickrData.mPhotos so the grid position sent to the detail
 * screen indexes the same list. The refresh menu item records the current count, calls
 * refreshFeatured and restarts the loader, so the next result can be compared and a "new Photo
 * added" toast shown.
 */
package com.obvavel.wallpapers_lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StockActivity extends SherlockFragmentActivity {
	
	private static final int RECENT = 0;
	private static final int FAVORITE = 1;
	private static final int POPULAR = 2;
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop so analytics covers the span in which the activity is
	    // visible.
	    EasyTracker.getInstance(this.getApplication()).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this.getApplication()).activityStop(this);
	  }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
       FragmentManager fm = getSupportFragmentManager();

        // After recreation the fragment manager restores the earlier fragment, so adding only when
        // the content slot is empty keeps a second list fragment from being stacked on top.
        if (fm.findFragmentById(android.R.id.content) == null) {
            AppListFragment list = new AppListFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }
    
    @Override
    protected void onDestroy(){
    	// Any exception from teardown, unbinding or closing the database is caught and ignored, so
    	// onDestroy never throws.
    	try {
    		super.onDestroy();
    		unbindDrawables(findViewById(R.id.RootView));
    		FlickrDataBase.getInstance(getApplicationContext()).closeDataBase();
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Walks the tree depth-first: each background loses its callback so the drawable no longer
     * points back at the view, and a group's children are visited before removeAllViews, which
     * would otherwise leave getChildCount at zero.
     */
    private void unbindDrawables(View view){
    	if (view.getBackground() != null){
    		view.getBackground().setCallback(null);
    	}
    	
    	if (view instanceof ViewGroup){
    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
    			unbindDrawables(((ViewGroup) view).getChildAt(i));
    		}
    		
    		((ViewGroup) view).removeAllViews();
    	}
    }

    /**
     * Acts as both the loader's callbacks and the grid's click listener; numberOFPhoto holds the
     * item count taken just before a refresh, with -1 meaning no refresh has happened yet.
     */
    public static class AppListFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<MyPhoto>>, AdapterView.OnItemClickListener {
        private AppListAdapter mAdapter;
        private GridView photoList;
        private TextView noDataTextView;
        private Handler handler;
        private ProgressBar bar;
        private int numberOFPhoto;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Starting at -1 means the first load never shows the new-photo toast.
            numberOFPhoto = -1;
            setHasOptionsMenu(true);
            handler = new Handler();
            // initLoader reuses loader 0 if it still exists, otherwise onCreateLoader builds one;
            // restartLoader in the refresh handler uses the same id.
            getLoaderManager().initLoader(0, null, AppListFragment.this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view;
            // If inflation or a view lookup fails, the stack trace is printed and null is
            // returned, so the fragment has no view.
            try {
                view = inflater.inflate(R.layout.featured_list, container, false);
                photoList = (GridView) view.findViewById(R.id.photoGrid);
                photoList.setOnItemClickListener(this);
                mAdapter = new AppListAdapter(getActivity());
                photoList.setAdapter(mAdapter);
                bar = (ProgressBar) view.findViewById(R.id.load);
                // The spinner stays up until onLoadFinished hides it and shows the grid.
                bar.setVisibility(View.VISIBLE);
                noDataTextView = (TextView) view.findViewById(R.id.noDataTextView);
                noDataTextView.setText(R.string.flickr_stockempty);
                noDataTextView.setPadding(10, 10, 10, 10);
            } catch (Exception e) {
                e.printStackTrace();
                view = null;
            }
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.refresh_menu, menu);
        }

        @Override
        public Loader<List<MyPhoto>> onCreateLoader(int id, Bundle args) {
            return new AppListLoader(getActivity(), id);
        }

        @Override
        public void onLoadFinished(Loader<List<MyPhoto>> loader, List<MyPhoto> data) {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
            bar.setVisibility(View.GONE);
            photoList.setVisibility(View.VISIBLE);
            try {
                if (data != null && data.size() != 0)
                    noDataTextView.setVisibility(View.GONE);
                else
                    noDataTextView.setVisibility(View.VISIBLE);
                // Example: 20 photos before refresh and 23 after gives "3 new Photo added"; an
                // equal or smaller count, or -1, shows nothing.
                if (numberOFPhoto != -1 && mAdapter.getCount() - numberOFPhoto > 0)
                    Toast.makeText(getActivity(),
                            (mAdapter.getCount() - numberOFPhoto) + " new Photo added",
                            Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<MyPhoto>> loader) {
            // Passing null empties the adapter and also sets FlickrData.mPhotos to null through
            // setData.
            mAdapter.setData(null);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ShowPhoto.class);
            // The position matches the index in FlickrData.mPhotos, because setData adds the
            // list's items to the adapter in order after clearing it.
            intent.putExtra("index", position);
            // Any item that is not a MyPhoto is cast to PhotosXmlValuesModel, whose own getters
            // fill the same four extras.
            if (parent.getAdapter().getItem(position) instanceof MyPhoto) {
                MyPhoto photoObject = (MyPhoto) (parent.getAdapter().getItem(position));
                intent.putExtra("PhototId", photoObject.getPhototId());
                intent.putExtra("ImageUrl", photoObject.getImageUrl());
                intent.putExtra("Title", photoObject.getTitle());
                intent.putExtra("OriginalImageUrl", photoObject.getImageO());
            } else {
                PhotosXmlValuesModel photoObject = (PhotosXmlValuesModel) (parent.getAdapter()
                        .getItem(position));
                intent.putExtra("PhototId", photoObject.getid());
                intent.putExtra("ImageUrl", photoObject.geturl_large());
                intent.putExtra("Title", photoObject.gettitle());
                intent.putExtra("OriginalImageUrl", photoObject.geturl_original());
            }
            startActivity(intent);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            if (item.getItemId() == R.id.refresh) {
                try {
                    // The count must be taken before the restart so onLoadFinished can work out
                    // the difference.
                    numberOFPhoto = mAdapter.getCount();
                    bar.setVisibility(View.VISIBLE);
                    noDataTextView.setVisibility(View.GONE);
                    photoList.setVisibility(View.GONE);

                    FlickrDataBase dataBase = FlickrDataBase.getInstance(getActivity());
                    // refreshFeatured runs on the UI thread before the loader restarts;
                    // restartLoader drops the current loader and starts a new load. An exception
                    // from either step shows the refresh error toast.
                    dataBase.refreshFeatured();
                    getLoaderManager().restartLoader(0, null, AppListFragment.this);

                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.message_refresh_error),
                            Toast.LENGTH_LONG).show();
                }
            }

            // The superclass result is returned even when refresh was handled here.
            return super.onOptionsItemSelected(item);
        }

    }

    public static class AppListAdapter extends ArrayAdapter<MyPhoto> {
        private final LayoutInflater mInflater;

        public AppListAdapter(Context context) {
            // The built-in layout only satisfies the superclass constructor; getView inflates its
            // own item layout.
            super(context, android.R.layout.simple_list_item_2);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<MyPhoto> data) {
            clear();
            // Stores the same list object, or null, in the static field at the same moment as the
            // adapter is refilled, keeping the two in step.
            FlickrData.mPhotos = data;
            if (data != null) {
                for (MyPhoto appEntry : data) {
                    add(appEntry);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            // Each call inflates a new row.
            view = mInflater.inflate(R.layout.featured_list_item, parent, false);

            MyPhoto item = getItem(position);
            // Rows whose getImageM is null get no image request and are returned as inflated;
            // otherwise the getImageS URL is loaded, with ic_launcher as both placeholder and
            // error image.
            if (item.getImageM() != null) {
                final ImageView imageView = ((ImageView) view.findViewById(R.id.image));
                final ProgressBar progressBar = ((ProgressBar) view.findViewById(R.id.load));
               Picasso.with(getContext())
               .load(item.getImageS())
               .placeholder(R.drawable.ic_launcher)
               .error(R.drawable.ic_launcher)
               .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    	imageView.setVisibility(View.VISIBLE);
        				progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.VISIBLE);
        				imageView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return view;
        }

    }

    /**
     * mPhotos caches the last delivered result so a restarted loader can hand it over at once.
     */
    public static class AppListLoader extends AsyncTaskLoader<List<MyPhoto>> {
        int id;
        private List<MyPhoto> mPhotos;

        public AppListLoader(Context context, int id) {
            super(context);
            this.id = id;

        }

        @Override
        public List<MyPhoto> loadInBackground() {
            // entries stays null if the database read throws.
            List<MyPhoto> entries = null;

            try {
                FlickrDataBase dataBase = FlickrDataBase.getInstance(getContext());
                entries = dataBase.readAllPhoto(getContext().getResources().getString(
                        R.string.flickr_featuredsetid));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("FLICKR",
                    "Featured Photos "
                            + getContext().getResources()
                                    .getString(R.string.flickr_featuredsetid) + " preparing");

            try {
                // The network fallback runs only when the database gave null or an empty list; if
                // it also throws, null is delivered and onLoadFinished shows the empty-state text.
                if (entries == null || entries.size() == 0) {
                    FlickrData flickrData = FlickrData.getInstance(getContext());
                    entries = flickrData.getAllFeaturedPhotos(getContext(), getContext()
                            .getResources().getString(R.string.flickr_featuredsetid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drop the placeholder photo that keeps the featured set from being empty
            for(int i=0; entries != null && i< entries.size(); i++){
            	if (entries.get(i).getPhototId().equals(getContext().getResources().getString(
                        R.string.flickr_emptysetphotoid))) {
            		entries.remove(i);
            		// Only the first match is removed, and breaking right after remove avoids
            		// walking the shifted indices.
            		break;
            	
            	}
            }

            return entries;
        }

        @Override
        public void deliverResult(List<MyPhoto> apps) {
            // The result is cached even while stopped, so the next onStartLoading can deliver it.
            mPhotos = apps;

            if (isStarted()) {
                super.deliverResult(apps);
            }
        }

        @Override
        protected void onStartLoading() {
            // Cached data is delivered first and forceLoad then always starts a fresh background
            // load, so the grid shows old data and updates when the new load finishes.
            if (mPhotos != null) {
                deliverResult(mPhotos);
            }
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            // A load cancelled here hands its result to onCanceled instead of deliverResult.
            cancelLoad();
        }

        @Override
        public void onCanceled(List<MyPhoto> apps) {
            super.onCanceled(apps);
        }

        @Override
        protected void onReset() {
            super.onReset();
            // A reset also cancels any running load.
            onStopLoading();
        }

        protected void onReleaseResources(List<MyPhoto> apps) {
        }
    }
}
