/*
 * Keeps a local SQLite cache of Flickr collections, photosets and photos, plus lists of favorite,
 * recent and popular photo ids, behind one shared instance. Save methods turn parsed models into
 * rows, and read methods rebuild library objects or MyPhoto values from those rows. Photo details
 * are stored once in the photos table, keyed by a unique photo id. The set-link, favorite, recent
 * and popular tables hold only ids, so each photo-list read first collects ids and then looks up
 * each one in photos. A photo row must therefore be saved before any list that names it can return
 * it.
 */
package com.obvavel.wallpapers_lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.googlecode.flickrjandroid.collections.Collection;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;
import java.util.List;

public class FlickrDataBase {
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String COLLECTION_ID = "collection_id";
	public static final String PHOTOSET_ID = "photoset_id";
	public static final String IMAGE = "image_url";
	public static final String IMAGE_S = "image_small";
	public static final String IMAGE_L = "image_large";
	public static final String IMAGE_M = "image_medium";
	public static final String IMAGE_O = "image_original";
	public static final String PHOTO_ID = "photo_id";
	public static final String DESCRIPTION = "description";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops every cached table
	 * except favorites and recreates them empty.
	 */
	private static final int DATABASE_VERSION = 6;

	private static final String FAVORITE_PHOTO = "favorites";
	private static final String COLLECTION_PHOTOSET = "collections_photoset";
	private static final String COLLECTION = "collections";
	private static final String PHOTOSET = "photosets";
	private static final String PHOTO_PHOTOSET = "photosets_photo";
	private static final String PHOTO = "photos";
	private static final String DATABASE_NAME = "flickr.db";
	private static final String RECENT_PHOTOS = "recent_photos";
	private static final String POPULAR_PHOTOS = "popular_photos";
	/**
	 * Not final because getInstance swaps in a fresh handle when a caller has closed the old one.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Created on the first getInstance call and never reset by this class.
	 */
	private static FlickrDataBase flickrDatabase;
	private final DatabaseHelper databaseHelper;

	private FlickrDataBase(final Context context) {
		databaseHelper = new DatabaseHelper(context);
		sqLiteDatabase = databaseHelper.getWritableDatabase();
	}

	/**
	 * The first caller's context builds the helper. Later calls return that same instance whatever
	 * context they pass, opened again if a screen has closed it.
	 */
	public static FlickrDataBase getInstance(final Context context) {
		if (flickrDatabase == null) {
			flickrDatabase = new FlickrDataBase(context);
		} else if (!flickrDatabase.sqLiteDatabase.isOpen()) {
			flickrDatabase.sqLiteDatabase = flickrDatabase.databaseHelper.getWritableDatabase();
		}
		return flickrDatabase;
	}

	/*
	 * This method is responsible for closing database.
	 */
	public void closeDataBase() {
		// Closing does not clear the shared instance, so the next getInstance call sees the closed
		// handle and reopens it through the helper.
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}

	/**
	 * Builds the schema on first open and rebuilds it on a version change, using the constants
	 * above as table and column names.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Column order here fixes the positions readAllCollection reads from select *: 1
			// title, 2 collection id, 3 image url, 4 description.
			String createTable = "CREATE TABLE "
					+ COLLECTION
					+ "( "
					+ ID
					+ "  INTEGER PRIMARY KEY, "
					+ TITLE
					+ " TEXT,"
					+ COLLECTION_ID
					+ "  TEXT,"
					+ IMAGE
					+ "  TEXT,"
					+ DESCRIPTION
					+ " TEXT "
					+ ")";
			db.execSQL(createTable);

			createTable = "CREATE TABLE "
					+ PHOTOSET
					+ "( "
					+ ID
					+ "  INTEGER PRIMARY KEY, "
					+ TITLE
					+ " TEXT,"
					+ PHOTOSET_ID
					+ "  TEXT,"
					+ IMAGE
					+ "  TEXT,"
					+ COLLECTION_ID
					+ "  TEXT,"
					+ DESCRIPTION
					+ " TEXT "
					+ ")";
			db.execSQL(createTable);

			// IF NOT EXISTS matters for this table only. onUpgrade does not drop favorites, so
			// when it then calls onCreate the table still exists, and a plain CREATE would fail.
			createTable = "CREATE TABLE  IF NOT EXISTS "
					+ FAVORITE_PHOTO
					+ "( "
					+ ID
					+ "  INTEGER PRIMARY KEY, " + PHOTO_ID + " TEXT UNIQUE "
					+ ")";
			db.execSQL(createTable);

			createTable = "CREATE TABLE "
					+ COLLECTION_PHOTOSET
					+ "( "
					+ ID
					+ "  INTEGER PRIMARY KEY, "
					+ COLLECTION_ID
					+ " TEXT,"
					+ PHOTOSET_ID + " TEXT " + ")";
			db.execSQL(createTable);

			// The (photo id, photoset id) pair is unique, so one photo can belong to several sets
			// but is linked to each set at most once.
			createTable = "CREATE TABLE "
					+ PHOTO_PHOTOSET
					+ "( "
					+ ID
					+ "  INTEGER PRIMARY KEY, "
					+ PHOTO_ID
					+ " TEXT,"
					+ PHOTOSET_ID
					+ " TEXT,UNIQUE("
					+ PHOTO_ID
					+ " , "
					+ PHOTOSET_ID
					+ ")"
					+ ")";
			db.execSQL(createTable);

			// photo_id is unique, so each photo is stored once however many sets or lists name it.
			// A second insert for the same id fails, and the first row stays unchanged.
			createTable = "CREATE TABLE "
					+ PHOTO
					+ "( "
					+ ID
					+ "  INTEGER PRIMARY KEY, "
					+ TITLE
					+ " TEXT,"
					+ PHOTO_ID
					+ "  TEXT UNIQUE,"
					+ IMAGE_L
					+ "  TEXT,"
					+ IMAGE_M
					+ "  TEXT,"
					+ IMAGE_O
					+ "  TEXT,"
					+ IMAGE_S
					+ "  TEXT,"
					+ DESCRIPTION
					+ " TEXT "
					+ ")";
			db.execSQL(createTable);

			// The recent and popular tables hold only photo ids, and their details are looked up
			// in photos.
			createTable = "CREATE TABLE " + RECENT_PHOTOS + "( " + ID
					+ "  INTEGER PRIMARY KEY, " + PHOTO_ID + " TEXT UNIQUE"
					+ ")";
			db.execSQL(createTable);

			createTable = "CREATE TABLE " + POPULAR_PHOTOS + "( " + ID
					+ "  INTEGER PRIMARY KEY, " + PHOTO_ID + " TEXT UNIQUE"
					+ ")";
			db.execSQL(createTable);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			// Favorites is left out, so saved favorites survive a version change.
			db.execSQL("DROP TABLE IF EXISTS " + COLLECTION);
			db.execSQL("DROP TABLE IF EXISTS " + PHOTOSET);
			db.execSQL("DROP TABLE IF EXISTS " + PHOTO);
			db.execSQL("DROP TABLE IF EXISTS " + COLLECTION_PHOTOSET);
			db.execSQL("DROP TABLE IF EXISTS " + PHOTO_PHOTOSET);
			db.execSQL("DROP TABLE IF EXISTS " + RECENT_PHOTOS);
			db.execSQL("DROP TABLE IF EXISTS " + POPULAR_PHOTOS);
			onCreate(db);
		}
	}

	/*
	 * This method is responsible for saving collection details to the database.
	 * @param coll
	 * 
	 * @return: no return type.
	 */
	public void saveCollection(CollectionsXmlValuesModel coll) {
		ContentValues values = new ContentValues();
		values.put(TITLE, coll.gettitle());
		values.put(COLLECTION_ID, coll.getid());
		// Collections always get an empty image url, which readAllCollection then returns as the
		// small icon.
		values.put(IMAGE, "");
		values.put(DESCRIPTION, (coll.getdescription()));
		sqLiteDatabase.insert(COLLECTION, null, values);

	}

	/**
	 * Each collection's photosets are stored with that collection's id, which is how
	 * readAllPhotoSets(id) finds them later. A failed insert returns -1 rather than throwing, so
	 * the loop carries on.
	 */
	public void saveCollections(final List<CollectionsXmlValuesModel> coll) {
		for (int i = 0; i < coll.size(); i++) {
			CollectionsXmlValuesModel d = coll.get(i);
			saveCollection(d);
			List<SetsXmlValuesModel> s = d.sets;
			for (int j = 0; j < s.size(); j++) {
				savePhotoSet(s.get(j), d.getid());
			}
		}
	}

	public void savePhotoSet(final SetsXmlValuesModel d, String collection_id) {
		ContentValues values = new ContentValues();
		values.put(TITLE, d.gettitle());
		values.put(PHOTOSET_ID, d.getid());
		values.put(COLLECTION_ID, collection_id);
		// Description is always stored empty, and the image column is left unset, so it is NULL.
		values.put(DESCRIPTION, "");
		sqLiteDatabase.insert(PHOTOSET, null, values);
	}

	public boolean isFavorite(final String photoId) {
		// count(*) always yields exactly one row, so moveToFirst needs no check. A null id is
		// bound as the text "null" by String.valueOf.
		Cursor mCount = sqLiteDatabase.rawQuery("select count(*) from "
				+ FAVORITE_PHOTO + " where " + PHOTO_ID + "=?",
				new String[] { String.valueOf(photoId) });
		mCount.moveToFirst();
		boolean favorite = mCount.getInt(0) > 0;
		mCount.close();
		return favorite;

	}

	public void saveFavorite(final String photoId) {
		ContentValues values = new ContentValues();
		values.put(PHOTO_ID, photoId);
		Log.d("FLICKR", photoId);
		// Because photo_id is unique here, saving an id that is already a favorite still leaves
		// one row. insert reports the clash by returning -1.
		sqLiteDatabase.insert(FAVORITE_PHOTO, null, values);
	}

	public void removeFavorite(final String photoId) {
		sqLiteDatabase.delete(FAVORITE_PHOTO, PHOTO_ID + "=?",
				new String[] { photoId });
	}

	public List<Collection> readAllCollection() {
		Cursor cur;
		List<Collection> collection = new ArrayList<Collection>();
		String selectQuery = "select * from " + COLLECTION;

		// Columns are read by position from select *, so the column order in the collections
		// CREATE statement must not change. An empty table gives an empty list.
		cur = sqLiteDatabase.rawQuery(selectQuery, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					Collection col = new Collection();
					col.setTitle(cur.getString(1));
					col.setId(cur.getString(2));
					col.setIconSmall(cur.getString(3));
					col.setDescription(cur.getString(4));
					collection.add(col);
				} while (cur.moveToNext());
			}

			if (!cur.isClosed()) {
				cur.close();
			}
		}

		return collection;

	}

	public ArrayList<Photoset> readAllPhotoSets(String id) {
		Cursor cur;
		ArrayList<Photoset> photoSets = new ArrayList<Photoset>();
		try {
			// An empty id is read as collection "1". A null id throws inside the try and yields an
			// empty list.
			if (id.equals("")) {
				id = "1";
			}

			cur = sqLiteDatabase.query(PHOTOSET, new String[] { ID, TITLE,
					PHOTOSET_ID, IMAGE, COLLECTION_ID, DESCRIPTION },
					COLLECTION_ID + "=?", new String[] { id }, null, null,
					null, null);

			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						Photoset photoSet = new Photoset();
						photoSet.setTitle(cur.getString(1));
						photoSet.setId(cur.getString(2));
						// Index 5 is description in the column list passed to query above.
						photoSet.setDescription(cur.getString(5));
						photoSets.add(photoSet);

					} while (cur.moveToNext());
				}

				if (!cur.isClosed()) {
					cur.close();
				}
			}
			Log.d("From DataBase :photosets size:", photoSets.size() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoSets;
	}

	public List<MyPhoto> readAllPhoto(final String photosetID) {
		Cursor cur;
		List<MyPhoto> photos = new ArrayList<MyPhoto>();
		ArrayList<String> key = new ArrayList<String>();
		// This works in two steps: collect the photo ids linked to this set and close that cursor,
		// then look each id up in photos. For example, a set linked to ids A and B, where only A
		// was saved to photos, returns one photo.
		cur = sqLiteDatabase.query(PHOTO_PHOTOSET, new String[] { ID, PHOTO_ID,
				PHOTOSET_ID }, PHOTOSET_ID + "=?", new String[] { photosetID },
				null, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					key.add(cur.getString(1));
				} while (cur.moveToNext());
			}

			if (!cur.isClosed()) {
				cur.close();
			}
		}
		Log.d("FLICKR", "My Photo List size:" + key.size());
		for (int i = 0; i < key.size(); i++) {
			cur = sqLiteDatabase.query(PHOTO, new String[] { ID, TITLE,
					PHOTO_ID, IMAGE_L, IMAGE_M, IMAGE_S, DESCRIPTION, IMAGE_O }, PHOTO_ID + "=?",
					new String[] { key.get(i) }, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						// Arguments follow the column positions: title 1, photo id 2, this set's
						// id, large 3, medium 4, small 5, original 7, description 6.
						MyPhoto photo = new MyPhoto(cur.getString(1),
								cur.getString(2), photosetID, cur.getString(3),
								cur.getString(4), cur.getString(5), cur.getString(7), cur.getString(6));
						photos.add(photo);
					} while (cur.moveToNext());
				}

				if (!cur.isClosed()) {
					cur.close();
				}
			}

		}
		Log.d("FLICKR", "My Photo List size List:" + photos.size());
		return photos;
	}

	public void savePhotos(final List<PhotosXmlValuesModel> data,
			final String photoSetID) {
		for (int i = 0; i < data.size(); i++) {
			savePhoto(data.get(i), photoSetID);
		}
	}

	public void savePhoto(final PhotosXmlValuesModel data,
			final String photoSetID) {
		ContentValues values = new ContentValues();
		values.put(TITLE, data.gettitle());
		values.put(PHOTO_ID, data.getid());
		values.put(IMAGE_L, data.geturl_large());
		values.put(IMAGE_O, data.geturl_original());
		values.put(IMAGE_M, data.geturl_medium());
		values.put(IMAGE_S, data.geturl_small());
		values.put(DESCRIPTION, "");
		// If the photo is already stored, the unique photo_id makes this insert fail and the first
		// row is kept.
		try {
			sqLiteDatabase.insert(PHOTO, null, values);
		} catch (SQLiteConstraintException e) {
			Log.d("FLICKR", e.getMessage());
		} catch (Exception e) {

		}

		// This runs whether or not the photo insert succeeded, so a photo already stored under
		// another set is still linked to this one. The unique pair drops a repeated link.
		try {
			ContentValues val = new ContentValues();
			val.put(PHOTOSET_ID, photoSetID);
			val.put(PHOTO_ID, data.getid());
			sqLiteDatabase.insert(PHOTO_PHOTOSET, null, val);
		} catch (Exception e) {

		}

	}

	public void saveRecentPhotos(List<MyPhoto> data) {
		// The table is cleared first so it holds only the latest list. Photo rows from earlier
		// lists stay in photos.
		sqLiteDatabase.delete(RECENT_PHOTOS, null, null);
		for (int i = 0; i < data.size(); i++) {
			saveRecentPhoto(data.get(i));
		}
	}

	public void savePopularPhotos(List<MyPhoto> data) {
		// Uses the same replace-all pattern as saveRecentPhotos, applied to the popular list.
		sqLiteDatabase.delete(POPULAR_PHOTOS, null, null);
		for (int i = 0; i < data.size(); i++) {
			savePopularPhoto(data.get(i));
		}
	}

	public List<MyPhoto> readRecentPhotos() {
		Cursor cur;
		ArrayList<String> key = new ArrayList<String>();
		// "limit 0,N" reads at most N rows from offset 0, with N taken from
		// FlickrGallery.total_latest_photos, and column 1 is photo_id. For example, with N = 20
		// and 30 stored ids, only 20 are looked up.
		cur = sqLiteDatabase.rawQuery("select * from " + RECENT_PHOTOS
				+ " limit 0," + FlickrGallery.total_latest_photos, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					key.add(cur.getString(1));
				} while (cur.moveToNext());
			}

			if (!cur.isClosed()) {
				cur.close();
			}
		}
		List<MyPhoto> data = new ArrayList<MyPhoto>();

		for (int i = 0; i < key.size(); i++) {
			cur = sqLiteDatabase.query(PHOTO, new String[] { ID, TITLE,
					PHOTO_ID, IMAGE_L, IMAGE_M, IMAGE_S, DESCRIPTION, IMAGE_O }, PHOTO_ID + "=?",
					new String[] { key.get(i) }, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MyPhoto photo = new MyPhoto(cur.getString(1),
								cur.getString(2), null, cur.getString(3),
								cur.getString(4), cur.getString(5), cur.getString(7), cur.getString(6));
						data.add(photo);
					} while (cur.moveToNext());
				}

				if (!cur.isClosed()) {
					cur.close();
				}
			}

		}
		return data;
	}

	public List<MyPhoto> readPopularPhotos() {
		Cursor cur;
		ArrayList<String> key = new ArrayList<String>();
		// This list is also capped by total_latest_photos, the same count used for the recent
		// list.
		cur = sqLiteDatabase.rawQuery("select * from " + POPULAR_PHOTOS
				+ " limit 0," + FlickrGallery.total_latest_photos, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					key.add(cur.getString(1));
				} while (cur.moveToNext());
			}

			if (!cur.isClosed()) {
				cur.close();
			}
		}
		List<MyPhoto> data = new ArrayList<MyPhoto>();
		for (int i = 0; i < key.size(); i++) {
			cur = sqLiteDatabase.query(PHOTO, new String[] { ID, TITLE,
					PHOTO_ID, IMAGE_L, IMAGE_M, IMAGE_S, DESCRIPTION, IMAGE_O }, PHOTO_ID + "=?",
					new String[] { key.get(i) }, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MyPhoto photo = new MyPhoto(cur.getString(1),
								cur.getString(2), null, cur.getString(3),
								cur.getString(4), cur.getString(5), cur.getString(7), cur.getString(6));
						data.add(photo);
					} while (cur.moveToNext());
				}

				if (!cur.isClosed()) {
					cur.close();
				}
			}

		}
		return data;

	}

	public List<MyPhoto> readFavoritePhotos() {
		Cursor cur;
		ArrayList<String> key = new ArrayList<String>();
		// Favorites are read with no limit. A favorite whose photo row is missing is left out of
		// the result.
		cur = sqLiteDatabase.rawQuery("select * from " + FAVORITE_PHOTO, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					key.add(cur.getString(1));
				} while (cur.moveToNext());
			}

			if (!cur.isClosed()) {
				cur.close();
			}
		}
		List<MyPhoto> data = new ArrayList<MyPhoto>();

		for (int i = 0; i < key.size(); i++) {
			cur = sqLiteDatabase.query(PHOTO, new String[] { ID, TITLE,
					PHOTO_ID, IMAGE_L, IMAGE_M, IMAGE_S, DESCRIPTION, IMAGE_O }, PHOTO_ID + "=?",
					new String[] { key.get(i) }, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MyPhoto photo = new MyPhoto(cur.getString(1),
								cur.getString(2), null, cur.getString(3),
								cur.getString(4), cur.getString(5), cur.getString(7), cur.getString(6));
						data.add(photo);
					} while (cur.moveToNext());
				}

				if (!cur.isClosed()) {
					cur.close();
				}
			}

		}
		return data;

	}

	public void saveRecentPhoto(final MyPhoto data) {
		ContentValues values = new ContentValues();

		values.put(PHOTO_ID, data.getPhototId());
		try {
			// The id is recorded first, then the details.
			sqLiteDatabase.insert(RECENT_PHOTOS, null, values);
		} catch (Exception e) {

		}
		values = new ContentValues();
		values.put(TITLE, data.getTitle());
		values.put(PHOTO_ID, data.getPhototId());
		values.put(IMAGE_L, data.getImageL());
		values.put(IMAGE_M, data.getImageM());
		values.put(IMAGE_S, data.getImageS());
		values.put(IMAGE_O, data.getImageO());
		values.put(DESCRIPTION, data.getDescription());
		try {
			// If the id is already in photos, the existing row is kept and is not updated with
			// these values.
			sqLiteDatabase.insert(PHOTO, null, values);
		} catch (Exception e) {

		}

	}

	public void savePopularPhoto(final MyPhoto data) {
		ContentValues values = new ContentValues();

		values.put(PHOTO_ID, data.getPhototId());
		try {
			// Mirrors saveRecentPhoto, but writes the id to the popular table.
			sqLiteDatabase.insert(POPULAR_PHOTOS, null, values);
		} catch (Exception e) {

		}
		values = new ContentValues();
		values.put(TITLE, data.getTitle());
		values.put(PHOTO_ID, data.getPhototId());
		values.put(IMAGE_L, data.getImageL());
		values.put(IMAGE_M, data.getImageM());
		values.put(IMAGE_S, data.getImageS());
		values.put(IMAGE_O, data.getImageO());
		values.put(DESCRIPTION, data.getDescription());
		try {
			sqLiteDatabase.insert(PHOTO, null, values);
		} catch (Exception e) {

		}

	}

	public void savePhotoSets(final ArrayList<SetsXmlValuesModel> sets) {
		for (int i = 0; i < sets.size(); i++) {
			// Sets saved here carry the literal text "null" as collection id, not SQL NULL, so
			// readAllPhotoSets("null") finds them.
			savePhotoSet(sets.get(i), "null");
		}

	}

	public void refreshCollection() {
		// Both refresh entry points clear the same tables through refreshAll.
		refreshAll();
	}

	public void refreshFeatured() {
		refreshAll();
	}

	public void refreshAll() {
		// Clears the cached structure and the recent and popular lists but keeps photos and
		// favorites, so favorites still resolve to stored photo details after a refresh.
		sqLiteDatabase.delete(COLLECTION, null, null);
		sqLiteDatabase.delete(PHOTOSET, null, null);
		sqLiteDatabase.delete(PHOTO_PHOTOSET, null, null);
		sqLiteDatabase.delete(POPULAR_PHOTOS, null, null);
		sqLiteDatabase.delete(RECENT_PHOTOS, null, null);
	}
}
