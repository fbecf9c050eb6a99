/*
 * Robolectric tests that drive HomeActivity, the sender's side, through its real layout. Each test
 * seeds the contacts provider with addContact, starts the screen with start() and chooses a
 * contact through pick(), which answers the pick request that the search menu item starts. The
 * tests then check views, dialogs, toasts and the SMS that ShadowSmsManager records. Sending needs
 * one location fix, which simulate() from LocationServiceTest delivers to the registered
 * listeners. Helpers such as waitFor, assertDefaultPhoto and assertStar are static so that
 * RecentOrFavContactsActivityTest can reuse them.
 */
package com.rendavel.android.tracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.rendavel.android.tracker.services.LocationServiceTest.fix;
import static com.rendavel.android.tracker.services.LocationServiceTest.simulate;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavel.android.tracker.device.ContactsProvider;
import com.rendavel.android.tracker.device.SmsService;
import com.rendavel.android.tracker.utils.Utils;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Set by start() and read by pick, text and pressSend, so start() must run before them.
	 */
	private HomeActivity home;

	/**
	 * Runs before every test, so the contacts provider and SMS service are installed before any
	 * screen is built.
	 */
	@Before
	public void installDevice() {
		ContactsProvider.install(96);
		SmsService.install(1);
	}

	private HomeActivity start() {
		// setup() runs create, start, post-create, resume and visible, so the screen is fully laid
		// out and listening when the test continues.
		return home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Adds a phone row, and an email row when email is given; returns the phone row's id. */
	static long addContact(long contactId, String name, String number, String email) {
		// The phone row carries the contact id, raw contact id and display name; its MIME type
		// marks it as a phone number.
		ContentValues phone = new ContentValues();
		phone.put(Phone.CONTACT_ID, contactId);
		phone.put(Phone.NAME_RAW_CONTACT_ID, contactId);
		phone.put(Phone.DISPLAY_NAME, name);
		phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		phone.put(Phone.NUMBER, number);
		// The returned id is the data row's own id, not contactId; pick() appends this id to
		// Data.CONTENT_URI, so tests pass it back unchanged.
		long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, phone));
		// A null email adds no email row, which contactWithoutEmailHidesTheEmail relies on.
		if (email != null) {
			ContentValues mail = new ContentValues();
			mail.put(Email.CONTACT_ID, contactId);
			mail.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			mail.put(Email.DATA, email);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, mail);
		}
		return id;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times. Each round advances the main looper clock by 50 ms and sleeps 10
		// ms of real time, so the wait tops out near 25 s of looper time and 5 s of wall time.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Picasso and the loaders answer from their own threads, some after a delay, so the
			// clock has to move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// Checked again after the loop, so a condition that never became true fails the test
		// instead of passing silently.
		assertTrue(done.getAsBoolean());
	}

	static void assertDefaultPhoto(final ImageView view) throws InterruptedException {
		// The image is set later, so the view's drawable is polled until it becomes a
		// BitmapDrawable.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
		Bitmap expected = BitmapFactory.decodeResource(view.getResources(), R.drawable.default_user_image_full_size_male);
		// Compares pixels with sameAs against a fresh decode of the default resource, because the
		// drawable instance itself differs.
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
	}

	static void assertStar(ImageView star, int drawable) {
		// getCreatedFromResId reports which drawable resource the shadowed drawable came from, so
		// the star state is checked without comparing bitmaps.
		assertEquals(drawable, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	private void pick(long id) {
		// Clicking the search item must start an activity for result. The helper answers that same
		// intent with RESULT_OK and a data URI naming the chosen phone row, as a contacts picker
		// would.
		shadowOf(home).clickMenuItem(R.id.action_search);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_TYPE, pick.getType());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Data.CONTENT_URI, id)));
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static void assertShown(HomeActivity activity, int id, int text) {
		TextView view = (TextView) activity.findViewById(id);
		// The view must be visible and carry exactly the string resource, so a hidden view with
		// the right text still fails.
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(activity.getString(text), view.getText().toString());
	}

	@Test
	public void opensWithEmptyContactTextAndThreeButtons() {
		start();

		assertShown(home, R.id.tv_emptyview, R.string.no_contact);
		assertShown(home, R.id.btn_sendLocation, R.string.send_location);
		assertShown(home, R.id.btn_fav, R.string.favourites);
		assertShown(home, R.id.btn_recent, R.string.recent);
		assertEquals(View.GONE, home.findViewById(R.id.ll_contactCard).getVisibility());
		// With the location providers left untouched, start-up must not show an alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void showsGpsAlertWhenBothProvidersAreOff() {
		// Both providers are turned off before start(), since the check is expected while the
		// screen is being created.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		start();

		assertEquals(home.getString(R.string.GPSAlertDialogTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void pickedContactFillsTheCard() throws Exception {
		long id = addContact(7, "Ann Lee", "5551234", "ann@example.com");
		start();

		pick(id);

		assertEquals("Ann Lee", text(R.id.tv_name));
		assertEquals("5551234", text(R.id.tv_phone));
		assertEquals("ann@example.com", text(R.id.tv_email));
		// An email row exists, so the email view is visible; without one,
		// contactWithoutEmailHidesTheEmail expects INVISIBLE, which keeps the view's space in the
		// layout.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_email).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_contactCard).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_emptyview).getVisibility());
		// A freshly picked contact is not a favourite, so the empty star ic_action_star_0 is
		// shown.
		assertStar((ImageView) home.findViewById(R.id.iv_fav), R.drawable.ic_action_star_0);
		// The added contact has no photo, so the default image is expected once loading finishes.
		assertDefaultPhoto((ImageView) home.findViewById(R.id.iv_thumbPic));
	}

	@Test
	public void contactWithoutEmailHidesTheEmail() {
		long id = addContact(8, "Bo", "5550000", null);
		start();

		pick(id);

		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_email).getVisibility());
	}

	@Test
	public void starTogglesTheFavourite() {
		long id = addContact(7, "Ann Lee", "5551234", null);
		start();
		pick(id);
		ImageView star = (ImageView) home.findViewById(R.id.iv_fav);

		// Each click flips the stored favourite for this row id and swaps the star between
		// ic_action_star_10 and ic_action_star_0; two clicks return to the starting state.
		star.performClick();
		assertTrue(Utils.isFav(id));
		assertStar(star, R.drawable.ic_action_star_10);

		star.performClick();
		assertFalse(Utils.isFav(id));
		assertStar(star, R.drawable.ic_action_star_0);
	}

	@Test
	public void destroyedScreenStopsListeningToTheLocationManager() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();

		controller.destroy();

		// After destroy the activity must no longer be a registered location listener, so later
		// fixes cannot reach a dead screen.
		assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().contains(controller.get()));
	}

	/**
	 * Picks first, then types into custom_msg, then clicks Send. No fix is given, so the send is
	 * left waiting for one.
	 */
	private void pressSend(long id, String words) {
		pick(id);
		((EditText) home.findViewById(R.id.custom_msg)).setText(words);
		home.findViewById(R.id.btn_sendLocation).performClick();
	}

	private static ShadowSmsManager.TextMultipartParams texted() {
		// Returns the parameters of the last multipart SMS the shadow recorded, including its
		// parts and its sent and delivery intents.
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/** Picks the contact, types the words, presses Send, gives one fix and returns the texted message. */
	private String sendLocation(long id, String words) {
		pressSend(id, words);
		// One GPS fix at 51.5, -0.12 with time and accuracy 0 completes the waiting send.
		simulate(fix(LocationManager.GPS_PROVIDER, 51.5, -0.12, 0, 0));

		// The toast and the destination number confirm that the SMS went to the picked phone row.
		assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
		assertEquals("5551234", texted().getDestinationAddress());
		// The parts are joined because the message may be split; the link is checked on the joined
		// text.
		return String.join("", texted().getParts());
	}

	@Test
	public void sendTextsTheLinkWithTheTypedWords() {
		long id = addContact(7, "Ann Lee", "5551234", null);
		start();

		// The double space between "meet" and "me" must not leave an empty path segment in the
		// link.
		String message = sendLocation(id, "meet  me here");

		// Expected link: latitude 51.5, longitude -0.12, altitude 0.0 for this fix, then one
		// segment per word.
		assertTrue(message, message.endsWith(" http://locator.example/51.5/-0.12/0.0/meet/me/here"));
		// Sending also records the contact as recent, so the recent list holds just this row id.
		assertEquals("[" + id + "]", Utils.getRecent().toString());
	}

	@Test
	public void sendWithEmptyBoxEndsTheLinkAtTheAltitude() {
		long id = addContact(7, "Ann Lee", "5551234", null);
		start();

		String message = sendLocation(id, "");

		// With no words the link ends right after the altitude, with no trailing slash.
		assertTrue(message, message.endsWith(" http://locator.example/51.5/-0.12/0.0"));
	}

	@Test
	public void sendOnADeviceWithABarometerTextsTheMeasuredAltitude() {
		// Declaring the barometer feature and adding a pressure sensor makes the send wait for a
		// pressure reading after the fix.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.sensor.barometer", true);
		Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(barometer);
		long id = addContact(7, "Ann Lee", "5551234", null);
		start();

		pressSend(id, "");
		simulate(fix(LocationManager.GPS_PROVIDER, 51.5, -0.12, 0, 0));
		// No toast yet: the fix alone does not finish the send while the pressure reading is still
		// awaited.
		assertNull(ShadowToast.getTextOfLatestToast());
		// A reading of 900 is expected to appear in the link as the altitude 988.6464.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer).setValues(new float[] { 900 }).build());

		assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
		String message = String.join("", texted().getParts());
		assertTrue(message, message.endsWith(" http://locator.example/51.5/-0.12/988.6464"));
	}

	@Test
	public void backOnTheWaitCancelsTheSend() {
		long id = addContact(7, "Ann Lee", "5551234", null);
		start();
		pressSend(id, "");

		// Back on the wait dialog must dismiss it and cancel the pending send.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		simulate(fix(LocationManager.GPS_PROVIDER, 51.5, -0.12, 0, 0));

		// A fix that arrives after cancelling must not send an SMS or show a toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsReportsToastTheirResults() throws Exception {
		long id = addContact(7, "Ann Lee", "5551234", null);
		start();
		sendLocation(id, "");
		ShadowSmsManager.TextMultipartParams sms = texted();
		// Each row holds a report intent, the result code to send it with and the toast expected.
		// The first five rows use the sent intent; the last two use the delivery intent that
		// SmsDeliveredReceiver handles.
		Object[][] reports = {
				{ sms.getSentIntents().get(0), Activity.RESULT_OK, "SMS Sent0" },
				{ sms.getSentIntents().get(0), SmsManager.RESULT_ERROR_GENERIC_FAILURE, "SMS generic failure" },
				{ sms.getSentIntents().get(0), SmsManager.RESULT_ERROR_NO_SERVICE, "SMS no service" },
				{ sms.getSentIntents().get(0), SmsManager.RESULT_ERROR_NULL_PDU, "SMS null PDU" },
				{ sms.getSentIntents().get(0), SmsManager.RESULT_ERROR_RADIO_OFF, "SMS radio off" },
				{ sms.getDeliveryIntents().get(0), Activity.RESULT_OK, "SMS delivered" },
				{ sms.getDeliveryIntents().get(0), Activity.RESULT_CANCELED, "SMS not delivered" } };

		for (Object[] report : reports) {
			((PendingIntent) report[0]).send((Integer) report[1]);
			// Idling the main looper lets the broadcast receiver run before the latest toast is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(report[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void logLandsInTheLogFileOnExternalStorage() throws Exception {
		start();

		// Logged through the HomeActivity class logger after start(), so the appenders set up
		// during start-up must already be in place.
		Logger.getLogger(HomeActivity.class).info("hello from the test");

		// The file sits under external storage at imhere/logs/log4j.txt. The expected text shows
		// the logger name cut to its last two dot-separated parts.
		File log = new File(Environment.getExternalStorageDirectory(), "imhere/logs/log4j.txt");
		String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(written, written.contains("[activities.HomeActivity]") && written.contains("hello from the test"));
	}
}
