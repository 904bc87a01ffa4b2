package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

/**
 * Stand-in for Socialize's entity loader type, which can't be had here: the app's loader opens a
 * shared entity's screen.
 */
public interface SocializeEntityLoader {
	void loadEntity(Activity from, Entity entity);

	boolean canLoad(Context context, Entity entity);
}
