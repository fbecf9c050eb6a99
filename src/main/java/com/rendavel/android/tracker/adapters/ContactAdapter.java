/*
 * SimpleCursorAdapter binds each mapped column to its view and routes ImageView targets through
 * setViewImage with the column's text, which this class overrides to load the image asynchronously
 * with Picasso.
 */
package com.rendavel.android.tracker.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rendavel.android.tracker.R;
import com.squareup.picasso.Picasso;

/**
 * Binds contact rows: the photo through Picasso, the default image when there is none, and the
 * name as text.
 */
public class ContactAdapter extends SimpleCursorAdapter {

	public ContactAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// A null or empty value, such as a contact without a photo URI, loads the bundled default
		// image directly.
		if (TextUtils.isEmpty(value)) {
			Picasso.with(mContext).load(R.drawable.default_user_image_full_size_male).into(v);
		}
		else {
			// A value whose image fails to load falls back to the same default image through
			// error().
			Picasso.with(mContext).load(Uri.parse(value)).error(R.drawable.default_user_image_full_size_male).into(v);
		}
	}
}
