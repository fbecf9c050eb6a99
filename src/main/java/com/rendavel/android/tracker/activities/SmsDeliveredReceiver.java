/*
 * Runs when the delivery report's PendingIntent fires; getResultCode() returns the code that
 * sender attached, so no intent extras are read.
 */
package com.rendavel.android.tracker.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows whether a sent SMS reached its recipient as a toast, chosen by the result code attached to
 * the broadcast.
 */
public class SmsDeliveredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode())
		{
		    case Activity.RESULT_OK:
		        Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
		        break;
		    case Activity.RESULT_CANCELED:
		        Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
		        break;
		    // Result codes other than the two above show no toast.
		    default:
		    	break;
		}
	}
}
