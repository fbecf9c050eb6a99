// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// lacks: data rows in an in-memory SQLite table. It answers /data, /data/<id>, /data/emails and
// /photo_dimensions, and insert adds a row.
package com.rendavel.android.tracker.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase database;
	private int thumbnailMaxDim;

	/** Registers the provider for this test's device, whose thumbnails are at most thumbnailMaxDim pixels. */
	public static ContactsProvider install(int thumbnailMaxDim) {
		ContactsProvider provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		provider.thumbnailMaxDim = thumbnailMaxDim;
		return provider;
	}

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " name_raw_contact_id INTEGER, display_name TEXT, mimetype TEXT, data1 TEXT, photo_uri TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("photo_dimensions")) {
			// Gives only the thumbnail size, while the real provider also gives DISPLAY_MAX_DIM,
			// so a projection asking for that column gets nothing here.
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM });
			cursor.addRow(new Object[] { thumbnailMaxDim });
			return cursor;
		}
		List<String> args = new ArrayList<String>();
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		if (path.size() == 2) {
			// /data/emails keeps the email rows, /data/<id> the one row.
			boolean emails = path.get(1).equals("emails");
			selection = (selection == null ? "" : "(" + selection + ") AND ") + (emails ? "mimetype = ?" : "_id = ?");
			args.add(emails ? Email.CONTENT_ITEM_TYPE : path.get(1));
		}
		return database.query("data", projection, selection, args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Every insert goes into the one data table and returns a Data URI, whatever URI it is
		// given, while the real provider keeps raw contacts, contacts and data apart.
		return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, database.insert("data", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports zero rows, while the real provider deletes the matching
		// rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
