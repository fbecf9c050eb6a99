/*
 * Shows either favorite or recent contacts, chosen by the "type" intent extra, and returns the
 * tapped row's id to the calling activity. onCreate first calls getFav or getRecent, which turn a
 * stored JSONArray of ids into an "_id IN (...)" selection saved in cursorBundle under
 * "alreadyContacted". initLoader then hands that bundle to onCreateLoader, which queries the
 * contacts data table sorted by display name. onLoadFinished swaps the cursor into the adapter and
 * toggles the empty-list text, so cursorBundle must be filled before initLoader runs.
 */
package com.rendavel.android.tracker.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavel.android.tracker.R;
import com.rendavel.android.tracker.adapters.ContactAdapter;
import com.rendavel.android.tracker.core.ParentFragmentActivity;
import com.rendavel.android.tracker.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentOrFavContactsActivity extends ParentFragmentActivity implements 
		LoaderManager.LoaderCallbacks<Cursor>{
	
	private ListView contactListView;
	private TextView noRecordTextView;
	private ContactAdapter mAdapter;
	private static final int URL_LOADER = 0;
	
	private final String[] PROJECTION = {
		ContactsContract.CommonDataKinds.Phone._ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
        ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID
	}; 
	
	private Bundle cursorBundle;
	/**
	 * Paired by index with mToFields: the photo URI fills the thumbnail view and the display name
	 * fills the name text view.
	 */
	public String[] mFromColumns = {
			ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
	
	private String contactTypes;

	public int[] mToFields = {
		R.id.iv_freq_contact_thumb, 
		R.id.tv_freq_contact_name
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent);
		
		contactListView = (ListView) findViewById(R.id.lv_recentContact);
		noRecordTextView = (TextView) findViewById(R.id.tv_emptyList);
		// The caller must supply this extra: "fav" in any letter case loads favorites, and any
		// other value loads recent contacts.
		contactTypes = getIntent().getStringExtra("type");
		
		// determine the contact type and build the selection for the query
		if(contactTypes.equalsIgnoreCase("fav")){
			getFav();
		}
		else{
			getRecent();
		}
		
		// initialize and setup the cursor adapter
		mAdapter = new ContactAdapter(this,
				R.layout.view_frequently_contacted_grid_item, 
				null,
				mFromColumns, 
				mToFields, 
				0);
		
		// prepare for the flow in loader
		getSupportLoaderManager().initLoader(URL_LOADER, cursorBundle, this);
		
		// The adapter starts with a null cursor, so the list stays empty until onLoadFinished
		// swaps in the loaded one.
		contactListView.setAdapter(mAdapter);
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The list's row id for the tapped item goes back under "id" with RESULT_OK, and
				// finish() returns control to the caller.
				data.putExtra("id", id);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	/*
	 * Gets the favorite contact ids as an array and turns them into a
	 * selection of the form "_id IN ( id1, id2, ...)".
	 */
	private void getFav(){
		// The bundle is created only when absent, so this builder reuses one that already exists.
		if(cursorBundle == null){
			cursorBundle = new Bundle();
		}
		
		// Example: ids [5] give "_id IN ( 5)", while ids [5, 7, 9] give "_id IN ( 5, " then "7, "
		// then "9)", which is "_id IN ( 5, 7, 9)". A null or empty array leaves the empty string.
		String alreadyContacted = "";
		JSONArray alreadySentLocationContacts = Utils.getFav();
		
		 if(alreadySentLocationContacts != null){
			 for (int i = 0; i < alreadySentLocationContacts.length(); i++) {
				try {
					
					// A one-element array opens and closes the clause in one step. Otherwise the
					// first id opens it, middle ids append "id, ", and the last id closes it.
					if(TextUtils.isEmpty(alreadyContacted) && alreadySentLocationContacts.length() == 1){
						alreadyContacted += "_id IN ( " + alreadySentLocationContacts.getLong(i) + ")";
					}
					else if(TextUtils.isEmpty(alreadyContacted)){
						alreadyContacted += "_id IN ( " + alreadySentLocationContacts.getLong(i) + ", ";
					}
					else if(i == alreadySentLocationContacts.length() - 1){
						alreadyContacted +=alreadySentLocationContacts.getLong(i) + ")";
					}
					else{
						alreadyContacted += alreadySentLocationContacts.getLong(i) + ", ";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		 
		// The key must match the one onCreateLoader reads.
		cursorBundle.putString("alreadyContacted", alreadyContacted);
	}
	
	/*
	 * Gets the recent contact ids as an array and turns them into a
	 * selection of the form "_id IN ( id1, id2, ...)".
	 */
	
	private void getRecent(){
		if(cursorBundle == null){
			cursorBundle = new Bundle();
		}
		
		String alreadyContacted = "";
		// The only difference from getFav is the source of the ids, which is Utils.getRecent();
		// the string building and the bundle key are the same.
		JSONArray alreadySentLocationContacts = Utils.getRecent();
		
		 if(alreadySentLocationContacts != null){
			 for (int i = 0; i < alreadySentLocationContacts.length(); i++) {
				try {
					
					if(TextUtils.isEmpty(alreadyContacted) && alreadySentLocationContacts.length() == 1){
						alreadyContacted += "_id IN ( " + alreadySentLocationContacts.getLong(i) + ")";
					}
					else if(TextUtils.isEmpty(alreadyContacted)){
						alreadyContacted += "_id IN ( " + alreadySentLocationContacts.getLong(i) + ", ";
					}
					else if(i == alreadySentLocationContacts.length() - 1){
						alreadyContacted +=alreadySentLocationContacts.getLong(i) + ")";
					}
					else{
						alreadyContacted += alreadySentLocationContacts.getLong(i) + ", ";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		 
		cursorBundle.putString("alreadyContacted", alreadyContacted);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
		CursorLoader cursorLoader = null;
        switch (loaderID) {
        case URL_LOADER:
            // An empty selection becomes "_id IS NULL", which matches no rows. An empty id list
            // therefore shows the empty-list text rather than every contacts data row.
            String selection = bundle.getString("alreadyContacted");
            if(TextUtils.isEmpty(selection)){
            	cursorLoader = new CursorLoader(
            			this, 
            			Uri.parse("content://com.android.contacts/data"), PROJECTION,
            			"_id IS NULL",
            			null, 
            			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            }
            else{
            	cursorLoader = new CursorLoader(
            			this, 
            			Uri.parse("content://com.android.contacts/data"), PROJECTION,
            			bundle.getString("alreadyContacted"),
            			null, 
            			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            }
            break;
        default:
            break;
        }
        
        // Any loader id other than URL_LOADER gets a null loader.
        return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// A cursor with no rows shows the empty-list text, and one with rows hides it.
		if(cursor.getCount() > 0){
			noRecordTextView.setVisibility(View.GONE);
		}
		else{
			noRecordTextView.setVisibility(View.VISIBLE);
		}
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// Drops the adapter's cursor so the list no longer reads from data the loader is
		// releasing.
		mAdapter.swapCursor(null);
	}
}
