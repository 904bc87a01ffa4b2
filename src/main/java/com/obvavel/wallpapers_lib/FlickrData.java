/*
 * Fetches photo and collection data through the XML models, converts it or passes it on, and saves
 * each result through FlickrDataBase before returning it. One instance is shared, and static
 * fields hold the selected collection and photoset ids and the photo list last set by the featured
 * grid. setCollection must run before getAllPhotosets, and setPhotoSet before getAllPhotoFromSet,
 * because those methods read the stored collection and photoset id.
 */
package com.obvavel.wallpapers_lib;

import android.content.Context;
import android.util.Log;

import com.googlecode.flickrjandroid.collections.Collection;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlickrData {

	private Collection collection;
	private static FlickrData flickrData = null;
	public static String collectionID;
	public static String photosetID;
	public static List<MyPhoto> mPhotos;

	private final FlickrDataBase database;

	// constructor with the database
	private FlickrData(Context context) {
		database = FlickrDataBase.getInstance(context);
	}

	// singleton
	public static FlickrData getInstance(Context context) {
		// The context is used only on the first call; later calls get the same instance and its
		// database, whatever context they pass.
		if (flickrData == null)
			flickrData = new FlickrData(context);
		return flickrData;
	}

	// Method to get the All photos in Featured album
	public List<MyPhoto> getAllFeaturedPhotos(Context context, String photosetid) {
		PhotosXmlValuesModel xmlphotos = new PhotosXmlValuesModel();
		List<MyPhoto> myPhotoList = new ArrayList<MyPhoto>();
		// On a failure the list built so far is returned, possibly empty; the database save runs
		// only after every photo is converted.
		try {
			List<PhotosXmlValuesModel> photoList;
			xmlphotos.loadbyset(context, photosetid);
			photoList = xmlphotos.myList;

			Log.d("FLICKR", "Featured Photos " + photosetid + " found = "
					+ photoList.size());
			PhotosXmlValuesModel photo;
			for (int i = 0; i < photoList.size(); i++) {
				photo = photoList.get(i);
				myPhotoList.add(new MyPhoto(photo.gettitle(), photo.getid(),
						null, photo.geturl_large(), photo.geturl_medium(),
						photo.geturl_small(), photo.geturl_original(), ""));
			}

			database.savePhotos(photoList, photosetid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return myPhotoList;
	}

	// Method to get the recent photos
	public List<MyPhoto> getRecentPhotos(Context context) {

		PhotosXmlValuesModel xmlphotos = new PhotosXmlValuesModel();
		List<MyPhoto> myPhotoList = new ArrayList<MyPhoto>();
		try {
			List<PhotosXmlValuesModel> photoList;
			xmlphotos.loadRecent(context);
			photoList = xmlphotos.myList;

			Log.d("FLICKR", "Total photos found = " + photoList.size());

			PhotosXmlValuesModel photo;
			for (int i = 0; i < photoList.size(); i++) {
				photo = photoList.get(i);
				myPhotoList.add(new MyPhoto(photo.gettitle(), photo.getid(),
						null, photo.geturl_large(), photo.geturl_medium(),
						photo.geturl_small(), photo.geturl_original(), ""));
			}

			// Unlike getAllFeaturedPhotos, this saves the converted MyPhoto list rather than the
			// parsed models.
			database.saveRecentPhotos(myPhotoList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return myPhotoList;

	}

	// Method to get all collections
	public List<CollectionsXmlValuesModel> getAllCollection(Context context) {
		CollectionsXmlValuesModel XmlCollections = new CollectionsXmlValuesModel();
		// load catches its own errors and leaves myList null, so the size call throws, the save is
		// skipped and null is returned.
		try {
			// Collections
			XmlCollections.load(context);

			Log.d("FLICKR", "Total collections found = "
					+ XmlCollections.myList.size());

			database.saveCollections(XmlCollections.myList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return XmlCollections.myList;
	}

	public java.util.Collection<Photoset> getPhotosets(Collection c) {
		return c.getPhotoSets();
	}

	public void setCollection(Collection col) {
		collectionID = col.getId();
		collection = col;
	}

	public void setPhotoSet(Photoset photoset) {
		photosetID = photoset.getId();
	}

	public ArrayList<Photoset> getAllPhotosets() {
		// Copies the stored collection's photosets into a new list; collection is null until
		// setCollection runs.
		java.util.Collection<Photoset> photoSets = getPhotosets(collection);
		Iterator<Photoset> it = photoSets.iterator();
		ArrayList<Photoset> myList = new ArrayList<Photoset>();
		while (it.hasNext()) {
			Photoset tempphotoset = it.next();
			myList.add(tempphotoset);
		}
		return myList;

	}

	// Method to get the all photos in the particular albums
	public List<PhotosXmlValuesModel> getAllPhotoFromSet(Context context) {

		PhotosXmlValuesModel xmlphotos = new PhotosXmlValuesModel();
		List<PhotosXmlValuesModel> photoList = null;
		try {

			// photoList stays null only if an exception occurs before it is assigned; a failure in
			// the save still returns the parsed list.
			xmlphotos.loadbyset(context, photosetID);
			photoList = xmlphotos.myList;

			Log.d("FLICKR", photoList.size() + "");

			database.savePhotos(photoList, photosetID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoList;

	}

}
