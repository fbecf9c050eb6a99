/*
 * Robolectric tests for the recent and favourites lists opened from HomeActivity. Before each
 * test, three contacts are added and HomeActivity is started. A test stores some row ids through
 * Utils and opens a list with open(), which checks the request type and reads every row's name. It
 * then taps a row with tap(), which hands the list's result back to HomeActivity. Cy is added but
 * never stored, so any list that shows Cy fails.
 */
package com.rendavel.android.tracker.activities;

import static com.rendavel.android.tracker.activities.HomeActivityTest.addContact;
import static com.rendavel.android.tracker.activities.HomeActivityTest.assertDefaultPhoto;
import static com.rendavel.android.tracker.activities.HomeActivityTest.assertStar;
import static com.rendavel.android.tracker.activities.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavel.android.tracker.device.ContactsProvider;
import com.rendavel.android.tracker.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentOrFavContactsActivityTest {

	private HomeActivity home;
	/**
	 * Phone row ids returned by addContact; these are the ids that Utils stores and the lists
	 * show.
	 */
	private long ann, bo;
	/**
	 * Set by open() and read by tap(), so open() must run first.
	 */
	private Intent request;
	private RecentOrFavContactsActivity list;
	private ListView rows;

	@Before
	public void startHome() {
		ContactsProvider.install(96);
		ann = addContact(7, "Ann", "5551111", null);
		bo = addContact(8, "Bo", "5552222", null);
		addContact(9, "Cy", "5553333", null);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Presses the button on HomeActivity, opens the list it asks for and returns the names it shows. */
	private List<String> open(int button, String type) throws Exception {
		home.findViewById(button).performClick();
		request = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(type, request.getStringExtra("type"));
		// The list is built from the exact intent HomeActivity asked for, so its type extra
		// decides which ids it shows.
		list = Robolectric.buildActivity(RecentOrFavContactsActivity.class, request).setup().get();
		rows = (ListView) list.findViewById(R.id.lv_recentContact);
		final CursorAdapter adapter = (CursorAdapter) rows.getAdapter();
		// The adapter's cursor is filled asynchronously, and the list has no rows until it is set.
		waitFor(() -> adapter.getCursor() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built through getView so the bound name and photo can be read; every row
			// must show the default photo, since none of these contacts has one.
			View row = adapter.getView(i, null, rows);
			names.add(((TextView) row.findViewById(R.id.tv_freq_contact_name)).getText().toString());
			assertDefaultPhoto((ImageView) row.findViewById(R.id.iv_freq_contact_thumb));
		}
		// The empty-list text is shown exactly when there are no rows.
		assertEquals(names.isEmpty() ? View.VISIBLE : View.GONE, list.findViewById(R.id.tv_emptyList).getVisibility());
		return names;
	}

	/** Taps the row and hands the list's result back to HomeActivity; returns the card's name. */
	private String tap(int position) {
		// Tapping must end the list; its result code and intent are then fed back to HomeActivity
		// as the system would deliver them.
		rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
		assertTrue(list.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return ((TextView) home.findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void recentListOpensTheTappedContact() throws Exception {
		Utils.storeContacted(bo);
		Utils.storeContacted(ann);

		// Bo was stored first, yet the list shows Ann then Bo, so tapping position 1 opens Bo.
		assertEquals(Arrays.asList("Ann", "Bo"), open(R.id.btn_recent, "recent"));
		assertEquals("Bo", tap(1));
	}

	@Test
	public void favouriteListOpensTheTappedContact() throws Exception {
		Utils.storeFav(ann);
		Utils.storeFav(bo);

		assertEquals(Arrays.asList("Ann", "Bo"), open(R.id.btn_fav, "fav"));
		assertEquals("Ann", tap(0));
		// A favourite chosen from the list shows the filled star on HomeActivity's card.
		assertStar((ImageView) home.findViewById(R.id.iv_fav), R.drawable.ic_action_star_10);
	}

	@Test
	public void listHoldsExactlyTheStoredIds() throws Exception {
		// Nothing is stored yet, so the list is empty and shows the empty text; after storing Bo,
		// only Bo appears and Cy stays out.
		assertEquals(Arrays.asList(), open(R.id.btn_fav, "fav"));

		Utils.storeFav(bo);
		assertEquals(Arrays.asList("Bo"), open(R.id.btn_fav, "fav"));
	}
}
