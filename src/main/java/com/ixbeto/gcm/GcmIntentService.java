/*
 * Handles incoming cloud-messaging intents on a worker thread and turns each one into a system
 * notification. onHandleIntent reads the message type and posts a notification for send errors,
 * deleted-message notices and ordinary messages. It then releases the wake lock held by
 * GcmBroadcastReceiver. Every notification opens MainTabs with the text as its message extra.
 */
package com.ixbeto.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixbeto.maintabs.MainTabs;
import com.ixbeto.songster.R;

public class GcmIntentService extends IntentService {
	/**
	 * A single fixed id, so each new notification replaces the one already shown.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	Context context;
	public static final String TAG = "GCM Demo";
	
	public GcmIntentService() {
		super("GcmIntentService");
	}
	
	/**
	 * Vibration pattern: wait 0 ms, vibrate 500 ms, then pause 1000 ms.
	 */
	long vib_pattern[]={0,500,1000};

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// For ordinary messages the text comes from the "message" extra, and it is null when that
		// extra is absent.
		String msg=intent.getStringExtra("message");
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any other message
			 * types are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				sendNotification(msg);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent myintent = new Intent(this, MainTabs.class);
		myintent.putExtra("message", msg);
		// FLAG_UPDATE_CURRENT with request code 0 reuses the same pending intent and overwrites
		// its extras, so a tap always delivers the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				myintent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Message From "+getString(R.string.company_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setVibrate(vib_pattern)
				.setLights(Color.GREEN,500,500)
				.setAutoCancel(true);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
