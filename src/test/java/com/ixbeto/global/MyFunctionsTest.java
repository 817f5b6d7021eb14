/*
 * Checks two MyFunctions rules. The 12-hour clock shows midnight and noon as 12. A registration id
 * stored under another app version reads back as empty.
 */
package com.ixbeto.global;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFunctionsTest {

	@Test
	public void midnightAndNoonShowAsTwelve() {
		assertEquals("12:05 AM", MyFunctions.convert24Hrsto12Hrs(0, 5));
		assertEquals("11:59 AM", MyFunctions.convert24Hrsto12Hrs(11, 59));
		assertEquals("12:30 PM", MyFunctions.convert24Hrsto12Hrs(12, 30));
	}

	@Test
	public void aRegistrationIdOfAnotherAppVersionCountsAsNone() {
		Context context = RuntimeEnvironment.getApplication();
		MyFunctions.setSharedPrefs(context, "registration_id", "push-id");
		// One below the current versionCode stands for an older install; getRegistrationId tests
		// only for equality.
		MyFunctions.setSharedPrefs(context, "appVersion", MyFunctions.getAppVersion(context) - 1);
		assertEquals("", MyFunctions.getRegistrationId(context));
	}
}
