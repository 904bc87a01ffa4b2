package com.socialize.ui.actionbar;

/**
 * Stand-in for Socialize's action bar options, which can't be had here: the colour is taken and
 * not used.
 */
public class ActionBarOptions {
	public void setBackgroundColor(int color) {
	}
}
