/*
 * Reacts to an SMS-sent broadcast by reading the result code stored on the broadcast and showing a
 * short toast for success or for one of four SmsManager error codes.
 */
package com.rendavel.android.tracker.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SmsSentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode())
		{
		    case Activity.RESULT_OK:
		        // The "object" int extra is appended to the message, and it reads 0 when absent.
		        Toast.makeText(context, "SMS Sent" + intent.getIntExtra("object", 0), Toast.LENGTH_SHORT).show();
		        break;
		    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		        Toast.makeText(context, "SMS generic failure", Toast.LENGTH_SHORT).show();
		        break;
		    case SmsManager.RESULT_ERROR_NO_SERVICE:
		        Toast.makeText(context, "SMS no service", Toast.LENGTH_SHORT).show();
		        break;
		    case SmsManager.RESULT_ERROR_NULL_PDU:
		        Toast.makeText(context, "SMS null PDU", Toast.LENGTH_SHORT).show();
		        break;
		    case SmsManager.RESULT_ERROR_RADIO_OFF:
		        Toast.makeText(context, "SMS radio off", Toast.LENGTH_SHORT).show();
		        break;
		    // Any other result code shows no toast.
		    default:
		    	break;
		}
	}
}
