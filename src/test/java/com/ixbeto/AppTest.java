package com.ixbeto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbeto.backend.Backend;
import com.ixbeto.main.Register;
import com.ixbeto.songster.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app in Robolectric against the back-end replacement on base_url's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(8080);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Lets the main looper deliver replies until done holds, for up to ten seconds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the activity's list with this id shows count rows. */
	protected static ListView list(Activity activity, int id, int count) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Fills Register's fields and presses Register. */
	protected static void fillIn(Register register, String name, String email, String phone) {
		((EditText) register.findViewById(R.id.etName)).setText(name);
		((EditText) register.findViewById(R.id.etEmail)).setText(email);
		((EditText) register.findViewById(R.id.etPhone)).setText(phone);
		register.findViewById(R.id.btRegister).performClick();
	}

	/** Starts the activity that the given one started last. */
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** From the app's start: registers a new member and opens the MainTabs it leads to. */
	protected <T extends Activity> T registered(Class<T> type) throws InterruptedException {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		fillIn(register, "Ann", "ann@example.com", "0123456789");
		waitFor(register::isFinishing);
		return next(register, type).get();
	}
}
