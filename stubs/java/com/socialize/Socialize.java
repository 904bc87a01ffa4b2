package com.socialize;

import android.app.Activity;
import android.os.Bundle;

import com.socialize.ui.SocializeEntityLoader;

/**
 * Stand-in for the Socialize service, which can't be had here: it follows no screen and talks to
 * no server; it keeps the entity loader that the app registers.
 */
public class Socialize {
	private static SocializeEntityLoader entityLoader;

	public static void setEntityLoader(SocializeEntityLoader loader) {
		entityLoader = loader;
	}

	public static SocializeEntityLoader getEntityLoader() {
		return entityLoader;
	}

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
