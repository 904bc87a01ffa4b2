/*
 * Feeds a grid from one of two lists, using the MyPhoto list when it has entries and the
 * PhotosXmlValuesModel list otherwise. getCount, getItem and getView apply the same test, so a
 * position refers to the same list in each. Each cell loads the item's small image with Picasso
 * and switches between the image and a progress bar on the result. Items with no small URL show
 * the launcher icon.
 */
package com.obvavel.wallpapers_lib;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
	private final List<PhotosXmlValuesModel> photos;
	private final List<MyPhoto> mylist;
	private final Activity activity;
	
    public PhotoListAdapter(Activity activity, List<MyPhoto> mylist, List<PhotosXmlValuesModel> photos) {
    	this.mylist = mylist;
        this.photos = photos;
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
		// Both lists null or empty give 0; for example, an empty mylist and five photos give 5.
		return ((mylist != null)&&(mylist.size() != 0)) ? mylist.size() : (((photos != null)&&(photos.size() != 0)) ? photos.size() : 0);
    }

    @Override
    public Object getItem(int position) {
    	return ((mylist != null)&&(mylist.size() != 0)) ? mylist.get(position) : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which is also what callers put in the index extra.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when no recycled cell is offered; a reused cell keeps its earlier
        // visibility states until a load callback changes them.
        if (convertView == null) {
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item, parent, false);
        }
        final ImageView image = (ImageView) vi.findViewById(R.id.image);
        final ProgressBar bar = (ProgressBar) vi.findViewById(R.id.load);
        
        if ((mylist!= null)&&(mylist.size() != 0)) {
        	final MyPhoto data = mylist.get(position);
        	// TextUtils.isEmpty treats both null and "" as no image.
        	if (!TextUtils.isEmpty(data.getImageS())) {
            	// The placeholder shows during the load; on success the image appears and the bar
            	// hides, and on error the bar shows instead.
            	Picasso.with(activity.getApplicationContext()).load(data.getImageS()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(image, new Callback() {
					
					@Override
					public void onSuccess() {
						image.setVisibility(View.VISIBLE);
						bar.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onError() {
						bar.setVisibility(View.VISIBLE); 
						image.setVisibility(View.INVISIBLE);
					}
				});

        	} else {
        		Log.d("FLICKR", "no image found in photo list adpater");
        		// A recycled cell drops the previous item's load and picture.
        		Picasso.with(activity.getApplicationContext()).cancelRequest(image);
        		image.setImageResource(R.drawable.ic_launcher);
        	}
        	
        } else {
        	// Reached only when mylist is null or empty, so photos is expected to hold the item
        	// for this position.
        	final PhotosXmlValuesModel data = photos.get(position);
        	// The same flow as above, using this model's small URL.
        	if (!TextUtils.isEmpty(data.geturl_small())) {
            	Picasso.with(activity.getApplicationContext()).load(data.geturl_small()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(image, new Callback() {
					
					@Override
					public void onSuccess() {
						image.setVisibility(View.VISIBLE); 
						bar.setVisibility(View.INVISIBLE);
					} 
					
					@Override
					public void onError() {
						bar.setVisibility(View.VISIBLE);
						image.setVisibility(View.INVISIBLE);
					}
				});

        	} else {
        		Log.d("FLICKR", "no image found in photo list adpater");
        		// A recycled cell drops the previous item's load and picture.
        		Picasso.with(activity.getApplicationContext()).cancelRequest(image);
        		image.setImageResource(R.drawable.ic_launcher);
        	}
        	
        }
        
        return vi;
} 
}
