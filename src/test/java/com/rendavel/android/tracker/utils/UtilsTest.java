/*
 * Checks the Utils helpers under Robolectric: the stored favourite and recent id lists,
 * metre-to-feet display, rounding, dp-to-pixel conversion and the contact photo size limit. Before
 * each test, Utils is handed the Robolectric application, and the test then builds its TextView
 * and preferences from Utils.getContext().
 */
package com.rendavel.android.tracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.rendavel.android.tracker.constants.Constants;
import com.rendavel.android.tracker.device.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Before
	public void setContext() {
		Utils.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void storedListsKeepEachIdOnceAndRejectUnparseableText() {
		Utils.storeFav(5);
		Utils.storeFav(5);
		Utils.storeContacted(5);
		Utils.storeContacted(5);
		assertEquals("[5]", Utils.getFav().toString());
		assertEquals("[5]", Utils.getRecent().toString());

		SharedPreferenceManager preferences = new SharedPreferenceManager(Utils.getContext(), Constants.SHARED_PREF_NAME);
		// Writes a list holding 5 twice straight into the stored preference, so the next assertion
		// shows removeFav drops every 5 and not only the first.
		preferences.setStringData(Constants.PREF_FAV_ARRAY, "[5,6,5]");
		Utils.removeFav(5);
		assertEquals("[6]", Utils.getFav().toString());

		// Unparseable stored text must make getFav give null and isFav give false rather than
		// throw.
		preferences.setStringData(Constants.PREF_FAV_ARRAY, "not a list");
		assertNull(Utils.getFav());
		assertFalse(Utils.isFav(6));
	}

	@Test
	public void feetAreShownAsFeetAndHundredths() {
		TextView text = new TextView(Utils.getContext());

		// 1.83 m times about 3.28 is 6.0039 ft, which rounds to 6.00 and is shown as 6'00".
		assertEquals(6.0, Utils.convertMtToFeet(text, 1.83), 0);
		assertEquals("6'00\"", text.getText().toString());
		// The text still reads 6'00" after this call, so convertMtToFeet leaves the view unchanged
		// for negative input, while convertHeightToFeet below writes -3'28".
		assertEquals(-3.28, Utils.convertMtToFeet(text, -1.0), 0);
		assertEquals("6'00\"", text.getText().toString());

		assertEquals(-3.28, Utils.convertHeightToFeet(text, -1.0), 0);
		assertEquals("-3'28\"", text.getText().toString());
		// Expects 2.68 even though the double 2.675 lies just below 2.675.
		assertEquals(new BigDecimal("2.68"), Utils.roundNumber(2.675));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpBecomePixelsAtTheDeviceDensity() {
		Utils.setDeviceLevelValues(Utils.getContext());

		// hdpi density is 1.5, so 11 dp is 16.5 px, which must round up to 17.
		assertEquals(17, Utils.convertDpToPixel(11));
	}

	@Test
	public void maxContactPhotoSizeIsTheDevicesThumbnailSize() {
		ContactsProvider.install(256);

		assertEquals(256, Utils.getMaxContactPhotoSize(Utils.getContext()));
	}
}
