/*
 * Adapts a list of photosets for a ListView, one row per set showing its title in the platform's
 * one-line text layout; each item is the Photoset itself and each id is its position.
 */
package com.obvavel.wallpapers_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;

/**
 * One row a photoset, showing its title.
 */
public class SetListAdapter extends BaseAdapter {
	/**
	 * Kept as the caller's own list, not copied; the adapter only reads it.
	 */
	private final ArrayList<Photoset> photoSets;

	public SetListAdapter(ArrayList<Photoset> photoSets) {
		this.photoSets = photoSets;
	}

	@Override
	public int getCount() {
		return photoSets.size();
	}

	@Override
	public Object getItem(int position) {
		return photoSets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// convertView is a recycled row; a new one is inflated only when there is none, unattached
		// (false) since the parent adds it, and its text is set either way.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(photoSets.get(position).getTitle());
		return view;
	}
}
