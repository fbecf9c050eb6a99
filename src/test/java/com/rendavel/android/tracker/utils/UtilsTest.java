package com.rendavel.android.tracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rendavel.android.tracker.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		preferences.setStringData(Constants.PREF_FAV_ARRAY, "[5,6,5]");
		Utils.removeFav(5);
		assertEquals("[6]", Utils.getFav().toString());

		preferences.setStringData(Constants.PREF_FAV_ARRAY, "not a list");
		assertNull(Utils.getFav());
		assertFalse(Utils.isFav(6));
	}
}
