/*
 * Tests the push path end to end. A RECEIVE broadcast reaches GcmBroadcastReceiver, which starts
 * GcmIntentService, and the test runs the service's onHandleIntent by hand on the intent it was
 * given. It checks the notification for a plain message and for the send_error and
 * deleted_messages types.
 */
package com.ixbeto.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixbeto.AppTest;
import com.ixbeto.maintabs.MainTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GcmIntentServiceTest extends AppTest {

	/** Delivers a message as the push service does and returns the notification that it posts. */
	private Notification deliver(Intent message) {
		Application app = RuntimeEnvironment.getApplication();
		// The push service's action and a category of the app's package are what its broadcasts
		// carry.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
		// Idling the main looper delivers the broadcast, so the receiver's startWakefulService
		// call gets recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The service is not run by the framework here, so onHandleIntent is called directly on
		// the recorded intent.
		Robolectric.buildIntentService(GcmIntentService.class).create().get().onHandleIntent(started);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The count stays at 1 across all three deliveries, so each new message replaces the last
		// one under the same NOTIFICATION_ID.
		assertEquals(1, shadowOf(notifications).size());
		return shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	@Test
	public void eachMessageTypePostsItsNotification() throws Exception {
		registered(MainTabs.class);
		Notification n = deliver(new Intent().putExtra("message", "Our shop opens at 9 tomorrow"));
		assertEquals("Message From Ixbeto", shadowOf(n).getContentTitle());
		assertEquals("Our shop opens at 9 tomorrow", shadowOf(n).getContentText());
		// Tapping the notification opens MainTabs with the message text as an extra.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainTabs.class.getName(), open.getComponent().getClassName());
		assertEquals("Our shop opens at 9 tomorrow", open.getStringExtra("message"));

		n = deliver(new Intent().putExtra("message_type", "send_error").putExtra("error", "TIMEOUT"));
		// Only the prefix is checked for the typed messages.
		assertTrue(shadowOf(n).getContentText().toString().startsWith("Send error: "));
		n = deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertTrue(shadowOf(n).getContentText().toString().startsWith("Deleted messages on server: "));
	}
}
