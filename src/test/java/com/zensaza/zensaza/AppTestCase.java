/*
 * Runs the app's activities under Robolectric with StandIns started fresh before every test. It
 * also empties MainActivity's static camera and device lists so nothing carries over from an
 * earlier test. Subclasses open screens with launch and follow the intents those screens start
 * with nextStarted. They pass results back with returnResult and poll background work with
 * waitUntil, which drains the main looper between checks.
 */
package com.zensaza.zensaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tutk.P2PCam264.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Runs the app under Robolectric against the stand-ins, which start before any app class reads its settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Replaced before each test; subclasses reach the camera records and the app server records
	 * through it.
	 */
	protected StandIns standIns;

	@Before
	public void startStandIns() {
		standIns = StandIns.start();
		// Both lists are static, so without clearing them a camera added by one test would still
		// be listed in the next.
		MainActivity.CameraList.clear();
		MainActivity.DeviceList.clear();
	}

	/** Lets the main looper run until the condition holds; background threads answer meanwhile. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time because background threads run in real time; a condition
		// still false after fifteen seconds fails the test.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running queued main-thread work first lets results that background threads posted to
			// the main looper take effect before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Gives background threads real time between polls instead of spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// when it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that the given one started, checked to be of the expected class. */
	protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent it returns, so the next call sees the
		// following one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/** Hands a finished child's result back to the activity that started it. */
	protected static void returnResult(Activity child, Activity parent, Intent request) {
		// Delivers the child's recorded result code and data to the parent's onActivityResult as
		// the answer to request.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(Activity activity, int stringId) {
		// The string is resolved once, and the wait ends only when the latest toast equals it
		// exactly.
		final String text = activity.getString(stringId);
		waitUntil("toast \"" + text + "\"", () -> text.equals(toast()));
	}
}
