package org.dratedex.drinkler;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as the manifest joins it, on a fresh install, with the backend stand-in up: AsyncTasks queue on an
 * executor that {@link #settle()} drains, together with the main looper, as a device would run them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DrinklerTestCase {
	protected PausedExecutorService tasks;

	@Before
	public void startApp() throws Exception {
		Backend.start();
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// The application object is a process-wide singleton that outlives one test.
		DrinklerApplication.getInstance().ready = false;
		DrinklerApplication.getInstance().counter = 0;
	}

	/** Runs the queued background tasks and the main looper until neither has work left. */
	protected void settle() {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (tasks.runAll() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
		}
	}

	/** Starts an activity as the intent describes and runs it through to resumed. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the activity that {@code from} started last, checks its class and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}
}
