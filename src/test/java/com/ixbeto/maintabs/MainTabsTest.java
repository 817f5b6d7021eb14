/*
 * Exercises the tabbed main screen of a registered member against the in-memory back end. It
 * covers tab and pager staying in step, the two-press exit, logout of a deactivated member, the
 * departments list with its fallback when server or network is gone, product rows, and a single
 * push registration. again opens a fresh Register, which forwards straight to a new MainTabs, to
 * act as a later launch.
 */
package com.ixbeto.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixbeto.AppTest;
import com.ixbeto.backend.Backend;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.main.Conversation;
import com.ixbeto.main.Register;
import com.ixbeto.songster.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainTabsTest extends AppTest {

	private MainTabs again(MainTabs tabs) {
		return next(Robolectric.buildActivity(Register.class).setup().get(), MainTabs.class).get();
	}

	/**
	 * Pager item 0 holds the departments fragment, found by the "android:switcher:<pager
	 * id>:<position>" tag that the support library's FragmentPagerAdapter gives its fragments.
	 */
	private ListDepartments departments(MainTabs tabs) {
		return (ListDepartments) tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}

	@Test
	public void tabsFollowThePagerAndBackLeavesOnASecondPress() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		ActionBar bar = tabs.getSupportActionBar();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		assertEquals("Chat with Us", bar.getTabAt(0).getText());
		assertEquals("View Our Products", bar.getTabAt(1).getText());
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());

		// back_pressed is static, so a time left by an earlier test could make the first press
		// below count as a second; zero clears it. The Up item is expected to act as the first
		// press and the back press as the second.
		ReflectionHelpers.setStaticField(MainTabs.class, "back_pressed", 0L);
		tabs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(tabs.isFinishing());
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void aDeactivatedMemberIsToldAndLoggedOut() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		backend.members.values().iterator().next().deactivated = true;
		MainTabs later = again(tabs);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("0", MyFunctions.getSharedPrefs(later, "member_id", ""));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(later::isFinishing);
	}

	@Test
	public void departmentsListRefreshFallBackOnTheCacheAndOpenAChat() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		// The back end starts with three departments, Sales, Support and Billing, in that order.
		ListView lv = list(tabs, R.id.lvDepartments, 3);
		assertEquals("Sales", lv.getAdapter().getItem(0));
		backend.departments.put("4", "Returns");
		departments(tabs).onRefresh();
		list(tabs, R.id.lvDepartments, 4);

		// Holding the old adapter lets the wait see when the failed refresh swaps in a new one,
		// whose four rows must come from the last good answer.
		ListAdapter shown = lv.getAdapter();
		backend.stop();
		departments(tabs).onRefresh();
		waitFor(() -> lv.getAdapter() != shown);
		assertEquals(4, lv.getAdapter().getCount());
		shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView offline = list(again(tabs), R.id.lvDepartments, 4);
		assertNotSame(lv, offline);

		// Position 3 is Returns, added above under id "4", so that id is saved as the chosen
		// department.
		offline.performItemClick(null, 3, 3);
		assertEquals("4", MyFunctions.getSharedPrefs(tabs, "selectedDeptId", ""));
		next(tabs, Conversation.class);
	}

	@Test
	public void productsShowHeadingDescriptionTimeAndThumbnail() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		ListView lv = list(tabs, R.id.lvProducts, 2);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("New Arrivals", ((TextView) row.findViewById(R.id.tvMessage)).getText());
		assertEquals("The winter collection is in the store", ((TextView) row.findViewById(R.id.tvOfferDetails)).getText());
		assertEquals("20 Nov 2026 6:05 PM", ((TextView) row.findViewById(R.id.tvTimeOfSending)).getText());
		assertEquals("http://127.0.0.1:8080/thumbs/2.png", ((NetworkImageView) row.findViewById(R.id.thumbnail)).getImageURL());
	}

	@Test
	public void theDeviceRegistersForPushOnce() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		Backend.Member member = backend.members.values().iterator().next();
		// Push registration finishes in the background, so the test waits for a saved
		// registration_id.
		waitFor(() -> !MyFunctions.getSharedPrefs(tabs, "registration_id", "").isEmpty());
		String id = MyFunctions.getSharedPrefs(tabs, "registration_id", "");
		assertEquals("1", member.devices.get(id));
		assertEquals(1, MyFunctions.getSharedPrefs(tabs, "appVersion", 0));

		// Once the second launch has loaded its products, the device map must still hold a single
		// entry.
		list(again(tabs), R.id.lvProducts, 2);
		assertEquals(1, member.devices.size());
	}
}
