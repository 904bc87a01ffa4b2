/*
 * A Socialize entity loader that opens FlickrGallery, passing the entity's key as the "index"
 * extra. canLoad accepts every entity and context.
 */
package com.obvavel.wallpapers_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

public class MyEntityLoader implements SocializeEntityLoader{

	@Override
	public void loadEntity(Activity from, Entity entity) {
		Intent intent = new Intent(from, FlickrGallery.class);
		intent.putExtra("index", entity.getKey());
		from.startActivity(intent);
		
	}

	@Override
	public boolean canLoad(Context context, Entity entity) {
		return true;
	}

}
