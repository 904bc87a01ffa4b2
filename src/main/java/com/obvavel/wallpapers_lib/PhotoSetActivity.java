/*
 * Shows the photo sets of the collection whose id is in FlickrData.collectionID as a list, and
 * takes its title from the "title" intent extra. onCreate builds the list and calls
 * refreshPhotoSet. That method reads the sets on a background thread and hands them back to the UI
 * thread through the handler. A tap stores the chosen set's id in the shared FlickrData.photosetID
 * and opens PhotoListActivity, and the up button goes back with a fade.
 */
package com.obvavel.wallpapers_lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;

public class PhotoSetActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {
	
	private Handler handler;
	private ListView photoSetList;
	private FlickrDataBase database;
	private ArrayList<Photoset> photoSets;
	private SetListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.collection_list);
		// Created in onCreate on the UI thread, so runnables posted to it run there and may touch
		// the list view.
		handler = new Handler();
		photoSetList = (ListView) findViewById(R.id.collection_list);
		photoSetList.setOnItemClickListener(this);
		
		Intent intent = getIntent();

	     String title = intent.getStringExtra("title");
        setTitle(title); 

		refreshPhotoSet();
	}

	//database updation
	public void refreshPhotoSet() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// instantiating database
				database = FlickrDataBase
						.getInstance(getApplicationContext());

				// query db and get photoset array list
				photoSets = database
						.readAllPhotoSets(FlickrData.collectionID);

				// updating UI through handler as this runs on a background thread
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A null result closes the screen after the toast; otherwise photoSets is
						// the list given to the adapter, which onItemClick later indexes by
						// position.
						if (photoSets != null) {
							// instantiate list view adapter and setting it to
							// list view
							adapter = new SetListAdapter(photoSets);
							photoSetList.setAdapter(adapter);
						} else {
							Toast.makeText(getApplicationContext(),
									"You Have no Photoset in This Collection",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}
		});
		thread.start();
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
	long id) {

	Intent intent = new Intent(this,PhotoListActivity.class);

	// Set before startActivity so the next screen can read the chosen set id from FlickrData.
	FlickrData.photosetID = photoSets.get(position).getId();
	Log.d("FLICKRPHOTOSET ID = ", FlickrData.photosetID);

	String title = photoSets.get(position).getTitle();
	intent.putExtra("title",title);


	startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
	                
	        case android.R.id.home:
	        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        	super.onBackPressed();
	            break;
	 
	        default:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
