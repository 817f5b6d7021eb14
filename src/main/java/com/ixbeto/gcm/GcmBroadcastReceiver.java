/*
 * Receives what the push service delivers and hands it on to GcmIntentService, keeping the device
 * awake until the service calls completeWakefulIntent.
 */
package com.ixbeto.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context,
				intent.setComponent(new ComponentName(context, GcmIntentService.class)));
	}
}
