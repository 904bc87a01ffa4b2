package com.socialize;

import android.app.Activity;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Stand-in for Socialize's action bar, which can't be had here: it gives back the screen's
 * layout as it is, with no sharing bar around it.
 */
public class ActionBarUtils {
	public static View showActionBar(Activity parent, int layoutId, Entity entity,
			ActionBarOptions options) {
		return parent.getLayoutInflater().inflate(layoutId, null);
	}
}
