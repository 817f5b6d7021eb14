/*
 * Runs the chat against the back-end replacement. Each test registers a member, opens MainTabs,
 * picks a department from its three-row list and opens Conversation. The tests check which side
 * texts show on and that blank input is not sent. They check that a gallery picture goes up, opens
 * in ShowImage, drags and is deleted. They also check that content shared to MainTabs is sent
 * once, to the next chat opened.
 */
package com.ixbeto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbeto.AppTest;
import com.ixbeto.backend.Backend;
import com.ixbeto.data.OneComment;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.global.TouchImageView;
import com.ixbeto.maintabs.MainTabs;
import com.ixbeto.songster.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConversationTest extends AppTest {

	/**
	 * A PNG from the project's resources, reached through a file URI. This lets both the gallery
	 * result and a shared stream be opened through the content resolver.
	 */
	private static final Uri PICTURE = Uri.fromFile(new File("src/main/res/drawable/ic_launcher.png"));

	/** Picks the department at position on the departments tab and opens its chat. */
	private Conversation chatWith(MainTabs tabs, int position) throws InterruptedException {
		// The back end serves three departments; the position is also passed as the row id.
		list(tabs, R.id.lvDepartments, 3).performItemClick(null, position, position);
		return next(tabs, Conversation.class).get();
	}

	private static OneComment row(ListView chat, int position) {
		return (OneComment) chat.getAdapter().getItem(position);
	}

	private static void send(Conversation chat, String text) {
		((EditText) chat.findViewById(R.id.etMessage)).setText(text);
		chat.findViewById(R.id.btSend).performClick();
	}

	@Test
	public void textsGoRightAfterTheWelcomeOnTheLeft() throws Exception {
		Conversation chat = chatWith(registered(MainTabs.class), 0);
		// A new chat holds one row, the company's welcome message on the left, so each text sent
		// adds one to the count.
		ListView lv = list(chat, R.id.lvConversation, 1);
		assertTrue(row(lv, 0).left);
		assertEquals(chat.getString(R.string.welcomeMsg), row(lv, 0).comment);
		send(chat, "Hello");
		list(chat, R.id.lvConversation, 2);
		send(chat, "Are you open on Sunday?");
		list(chat, R.id.lvConversation, 3);
		// Whitespace-only text trims to empty in onClick and is never posted. The sleep gives any
		// stray request time to land before the count is checked again at 3.
		send(chat, "  ");
		Thread.sleep(300);
		list(chat, R.id.lvConversation, 3);
		assertFalse(row(lv, 2).left);
		// backend.messages holds each message in the order received, so its last entry is the last
		// text sent.
		assertEquals("Are you open on Sunday?", backend.messages.get(backend.messages.size() - 1).text);
	}

	@Test
	public void aPictureGoesUpOpensFullScreenAndIsDeletedOnYes() throws Exception {
		Conversation chat = chatWith(registered(MainTabs.class), 1);
		list(chat, R.id.lvConversation, 1);
		chat.findViewById(R.id.btGallery).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult feeds the picked URI to onActivityResult, which reads the file,
		// base64-encodes it and posts it.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICTURE));
		ListView lv = list(chat, R.id.lvConversation, 2);
		// The row view comes straight from the adapter, so its picture and delete buttons can be
		// clicked.
		View picture = lv.getAdapter().getView(1, null, lv);

		picture.findViewById(R.id.ivImageFromServer).performClick();
		ShowImage show = next(chat, ShowImage.class).get();
		TouchImageView image = (TouchImageView) show.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		float[] fitted = new float[9], moved = new float[9];
		image.getImageMatrix().getValues(fitted);
		// DOWN at (10,10) sets the last point. MOVE to (30,50) then shifts the matrix by 20 across
		// and 40 down through postTranslate.
		image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 50, 0));
		image.getImageMatrix().getValues(moved);
		assertEquals(fitted[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.01);
		assertTrue((show.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		show.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(show.isFinishing());
		// A ShowImage started with no picture must still end with its loading view hidden.
		ShowImage noPicture = Robolectric.buildActivity(ShowImage.class).setup().get();
		waitFor(() -> noPicture.findViewById(R.id.loading).getVisibility() == View.GONE);

		picture.findViewById(R.id.ivDelete).performClick();
		// The first press is answered No and the message stays. The second is answered Yes, and
		// the chat drops back to the single welcome row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		picture.findViewById(R.id.ivDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		list(chat, R.id.lvConversation, 1);
		// The department at position 1 has id "2" on the back end; only one of its messages
		// remains.
		assertEquals(1, backend.messages.stream().filter(m -> m.deptId.equals("2")).count());
	}

	@Test
	public void sharedTextAndPictureGoToTheNextChatOnceAndBackDropsThem() throws Exception {
		MainTabs tabs = registered(MainTabs.class);
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Seen this?");
		ListView lv = list(chatWith(Robolectric.buildActivity(MainTabs.class, share).setup().get(), 0), R.id.lvConversation, 2);
		assertEquals("Seen this?", row(lv, 1).comment);
		// Opening a chat from the first MainTabs still shows two rows, so the shared text was sent
		// once and its flags were cleared.
		list(chatWith(tabs, 0), R.id.lvConversation, 2);

		share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, PICTURE);
		MainTabs shared = Robolectric.buildActivity(MainTabs.class, share).setup().get();
		assertEquals(1, MyFunctions.getSharedPrefs(shared, "isImageIntentPassed", 0));
		// Leaving MainTabs with back, before any chat opens, clears the pending picture so that no
		// later chat sends it.
		shared.onBackPressed();
		assertEquals(0, MyFunctions.getSharedPrefs(shared, "isImageIntentPassed", 1));
		shared = Robolectric.buildActivity(MainTabs.class, share).setup().get();
		// Position 2 opens the third department, whose chat gets the welcome row and the shared
		// picture.
		lv = list(chatWith(shared, 2), R.id.lvConversation, 2);
		// The uploaded picture comes back as a URL under the back end's pictures path.
		assertTrue(row(lv, 1).photo_url.startsWith("http://127.0.0.1:8080/pictures/"));
	}
}
