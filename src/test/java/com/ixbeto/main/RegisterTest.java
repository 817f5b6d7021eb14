/*
 * Drives the registration screen under Robolectric against the in-memory back end held in backend.
 * The tests check three outcomes: each bad field gets its own error and no member reaches the
 * server; a failed request leaves no member_id stored and the screen open; a good sign-up stores
 * the member with a welcome message, and a later launch of the screen hands straight over to the
 * tabs.
 */
package com.ixbeto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.ixbeto.AppTest;
import com.ixbeto.backend.Backend;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.maintabs.MainTabs;
import com.ixbeto.songster.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {

	@Test
	public void badInputShowsItsFieldErrorAndSendsNothing() throws Exception {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		fillIn(register, "", "ann@example.com", "0123456789");
		assertEquals("Name cannot be empty", ((EditText) register.findViewById(R.id.etName)).getError().toString());
		// With the name filled, its earlier error must be gone, while the email with no dot after
		// the @ gets its own error.
		fillIn(register, "Ann", "ann@example", "0123456789");
		assertNull(((EditText) register.findViewById(R.id.etName)).getError());
		assertEquals("Invalid Email", ((EditText) register.findViewById(R.id.etEmail)).getError().toString());
		// Nine digits here against ten in the passing case: the test expects that length to be
		// rejected.
		fillIn(register, "Ann", "ann@example.com", "012345678");
		assertEquals("Invalid Phone Number", ((EditText) register.findViewById(R.id.etPhone)).getError().toString());
		// The pause gives a request, had one been sent, time to reach the back end before its
		// member map is checked.
		Thread.sleep(300);
		assertTrue(backend.members.isEmpty());
		assertFalse(register.isFinishing());
	}

	@Test
	public void withTheServerDownNothingIsStored() throws Exception {
		backend.stop();
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		fillIn(register, "Ann", "ann@example.com", "0123456789");
		SwipeRefreshLayout busy = (SwipeRefreshLayout) register.findViewById(R.id.swipe_container);
		// The refresh indicator going off marks the end of the failed request, so the checks below
		// don't run before it was tried.
		waitFor(() -> !busy.isRefreshing());
		assertEquals("0", MyFunctions.getSharedPrefs(register, "member_id", "0"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void goodInputRegistersAndLaterStartsSkipToMainTabs() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		Backend.Member member = backend.members.get(MyFunctions.getSharedPrefs(tabs, "member_id", "0"));
		assertEquals("ann@example.com", member.email);
		assertEquals("0123456789", member.phone);
		// At sign-up the back end files one welcome message per department in department order, so
		// entry 0 belongs to Sales and carries the text the app sent.
		assertEquals(tabs.getString(R.string.welcomeMsg), backend.messages.get(0).text);

		// With member_id now stored, a second launch must finish at once and start the tabs.
		Register again = Robolectric.buildActivity(Register.class).setup().get();
		assertTrue(again.isFinishing());
		next(again, MainTabs.class);
	}
}
