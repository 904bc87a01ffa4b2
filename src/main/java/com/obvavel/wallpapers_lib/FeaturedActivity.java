/*
 * Shows a grid of recent photos and opens a selected one in ShowPhoto. The activity only hosts
 * AppListFragment, whose AppListLoader reads photos from FlickrDataBase on a background thread,
 * falls back to FlickrData's network fetch when the database has none, and hands the list to
 * AppListAdapter. The refresh menu item records the current count, asks the database to refresh
 * and restarts the loader, so the finished load can report how many photos were added. The adapter
 * also publishes each list to the static FlickrData.mPhotos.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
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

public class FeaturedActivity extends SherlockFragmentActivity {
	/**
	 * Loader ids. The id also selects the photo source; this screen loads RECENT.
	 */
	private static final int RECENT = 0;
	/**
	 * FAVORITE and POPULAR are read from the database only; the loader has no network fallback
	 * that returns photos for them.
	 */
	private static final int FAVORITE = 1;
	private static final int POPULAR = 2;

	@Override
	public void onStart() {
		super.onStart();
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
		// The null check below stops a second fragment being added when the activity is recreated
		// and the fragment manager has already restored the first.
		FragmentManager fm = getSupportFragmentManager();

		// Create the list fragment and add it as our sole content.
		if (fm.findFragmentById(android.R.id.content) == null) {
			AppListFragment list = new AppListFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Any exception here is ignored; one thrown while unbinding means closeDataBase is not
		// reached.
		try {
			super.onDestroy();
			unbindDrawables(findViewById(R.id.RootView));
			FlickrDataBase.getInstance(this).closeDataBase();
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the tree depth first, detaching each background drawable's callback, and empties each
	 * group only after its children are visited, so child indices stay valid during the loop.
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

	public static class AppListAdapter extends ArrayAdapter<MyPhoto> {
		private final LayoutInflater mInflater;

		public AppListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Passing null empties the adapter and also sets FlickrData.mPhotos to null; a non-null
		 * list is stored there as the same reference the adapter copies from.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// A new row is inflated for every position; convertView is not reused.
			view = mInflater
					.inflate(R.layout.featured_list_item, parent, false);
			MyPhoto item = getItem(position);

			// Only rows whose medium URL is set load an image, and they load the small URL; other
			// rows keep the layout's initial visibility.
			if (item.getImageM() != null) {
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.image);
				final ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.load);
				Picasso.with(getContext()).load(item.getImageS())
						.placeholder(R.drawable.ic_launcher)
						.error(R.drawable.ic_launcher)
						.into(imageView, new Callback() {
							// On success the image replaces the spinner; on error the spinner
							// stays visible and the image, showing the error drawable, is hidden.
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

	public static class AppListFragment extends SherlockFragment implements
			LoaderManager.LoaderCallbacks<List<MyPhoto>>, AdapterView.OnItemClickListener {
		private AppListAdapter mAdapter;
		private GridView photoList;
		private ProgressBar bar;
		private TextView noDataTextView;
		private Handler handler;
		/**
		 * Item count before a refresh; -1 means no refresh is pending, so the first load shows no
		 * toast.
		 */
		private int numberOFPhoto;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			numberOFPhoto = -1;
			setHasOptionsMenu(true);
			handler = new Handler();
			// get the latest photos
			getLoaderManager().initLoader(RECENT, null, this);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = null;
			// On any failure the fragment returns no view, so the view fields may still be null in
			// later callbacks.
			try {
				view = inflater.inflate(R.layout.featured_list, container,
						false);
				photoList = (GridView) view.findViewById(R.id.photoGrid);
				photoList.setOnItemClickListener(this);
				mAdapter = new AppListAdapter(getActivity());
				photoList.setAdapter(mAdapter);
				bar = (ProgressBar) view.findViewById(R.id.load);
				bar.setVisibility(View.VISIBLE);
				noDataTextView = (TextView) view
						.findViewById(R.id.noDataTextView);
			} catch (Exception ex) {
				ex.printStackTrace();
				view = null;
			}
			return view;

		}

		public int dipToPixels(Context c, float dipValue) {
			DisplayMetrics metrics = c.getResources().getDisplayMetrics();
			// Scales by the screen density and truncates: 10 dp at density 1.5 gives 15 px, and 3
			// dp gives 4 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dipValue, metrics);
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
		public void onLoadFinished(Loader<List<MyPhoto>> loader,
				List<MyPhoto> data) {
			mAdapter.setData(data);
			mAdapter.notifyDataSetChanged();
			bar.setVisibility(View.GONE);
			photoList.setVisibility(View.VISIBLE);
			try {

				if (data == null || data.size() == 0)
					noDataTextView.setVisibility(View.VISIBLE);
				else
					noDataTextView.setVisibility(View.GONE);
				// Example: 20 items before a refresh and 23 after shows "3 new Photo added".
				// numberOFPhoto is not reset, so later loads compare against the same count.
				if (numberOFPhoto != -1
						&& mAdapter.getCount() - numberOFPhoto > 0)
					Toast.makeText(
							getActivity(),
							(mAdapter.getCount() - numberOFPhoto)
									+ " new Photo added", Toast.LENGTH_SHORT)
							.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoaderReset(Loader<List<MyPhoto>> loader) {
			mAdapter.setData(null);

			mAdapter.notifyDataSetChanged();
		}

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(getActivity(), ShowPhoto.class);
			// The grid's adapter holds only MyPhoto, so the else branch handles a
			// PhotosXmlValuesModel item from any other adapter; both branches send the same four
			// extra keys.
			if (parent.getAdapter().getItem(position) instanceof MyPhoto) {
				MyPhoto item = ((MyPhoto) parent.getAdapter().getItem(position));
				intent.putExtra("PhototId", item.getPhototId());
				intent.putExtra("ImageUrl", item.getImageUrl());
				intent.putExtra("Title", item.getTitle());
				intent.putExtra("OriginalImageUrl", item.getImageO());
			} else {
				PhotosXmlValuesModel item = ((PhotosXmlValuesModel) parent
						.getAdapter().getItem(position));
				intent.putExtra("PhototId", item.getid());
				intent.putExtra("ImageUrl", item.geturl_large());
				intent.putExtra("Title", item.gettitle());
				intent.putExtra("OriginalImageUrl", item.geturl_original());
			}
			startActivity(intent);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Take appropriate action for each action item click

			if (item.getItemId() == R.id.refresh) {

				try {
					// Saved before reloading so onLoadFinished can work out how many photos are
					// new.
					numberOFPhoto = mAdapter.getCount();
					bar.setVisibility(View.VISIBLE);
					noDataTextView.setVisibility(View.GONE);
					photoList.setVisibility(View.GONE);
					FlickrDataBase dataBase = FlickrDataBase
							.getInstance(getActivity());

					dataBase.refreshFeatured();
					// restartLoader discards the current RECENT loader and starts a fresh load
					// after the database refresh.
					getLoaderManager().restartLoader(RECENT, null, this);

				} catch (Exception e) {
					Toast.makeText(getActivity(),
							getResources().getString(
									R.string.message_refresh_error),
							Toast.LENGTH_LONG).show();
				}
			}

			// The superclass result is returned even when refresh was handled here.
			return super.onOptionsItemSelected(item);

		}

	}

	// AppList Loader
	public static class AppListLoader extends AsyncTaskLoader<List<MyPhoto>> {
		int id;
		private List<MyPhoto> mPhotos;

		public AppListLoader(Context context, int type) {
			super(context);
			this.id = type;
		}

		@Override
		public List<MyPhoto> loadInBackground() {
			// Data comes from the database first. Exceptions in each stage are printed and
			// swallowed, so a failed read falls through to the network stage with entries still
			// null.
			List<MyPhoto> entries = null;
			try {

				FlickrDataBase dataBase = FlickrDataBase
						.getInstance(getContext());
				switch (id) {
				case RECENT:
					entries = dataBase.readRecentPhotos();
					break;
				case FAVORITE:
					entries = dataBase.readFavoritePhotos();
					break;
				case POPULAR:
					entries = dataBase.readPopularPhotos();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// An empty database result also triggers the network fetch for RECENT; FAVORITE
				// ends as null, and POPULAR keeps whatever the database returned.
				if (entries == null || entries.size() == 0) {
					FlickrData flickrData = FlickrData
							.getInstance(getContext());
					switch (id) {
					case RECENT:
						entries = flickrData.getRecentPhotos(getContext());
						break;
					case FAVORITE:
						entries = null;
						break;
					default:
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (entries != null) {
				// Removes at most one entry, the first whose id equals the flickr_emptysetphotoid
				// resource; breaking right after remove avoids skipping the element that shifts
				// into index i.
				for (int i = 0; i < entries.size(); i++) {
					MyPhoto item = entries.get(i);
					if (item
							.getPhototId()
							.equals(getContext()
									.getResources()
									.getString(
											R.string.flickr_emptysetphotoid))) {
						entries.remove(i);
						break;
					}
				}
			}
			return entries;
		}

		@Override
		public void deliverResult(List<MyPhoto> apps) {
			// The result is cached even when the loader is stopped, so onStartLoading can deliver
			// it later.
			mPhotos = apps;
			if (isStarted()) {

				super.deliverResult(apps);
			}

		}

		@Override
		protected void onStartLoading() {
			// A cached list is shown at once, but forceLoad still runs on every start, so each
			// start reloads.
			if (mPhotos != null) {
				deliverResult(mPhotos);
			}
			// must call for result or the loader never starts.
			forceLoad();
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		public void onCanceled(List<MyPhoto> apps) {
			super.onCanceled(apps);
		}

		@Override
		protected void onReset() {
			super.onReset();
			// Reset cancels any load in progress through onStopLoading.
			onStopLoading();
		}

		protected void onReleaseResources(List<MyPhoto> apps) {
		}
	}

}
