package org.dratedex.drinkler;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as the manifest joins it, on a fresh install, with the backend stand-in up: AsyncTasks queue on an
 * executor that {@link #settle()} drains, together with the main looper, as a device would run them.
 */
@RunWith(DrinklerTestCase.Runner.class)
public abstract class DrinklerTestCase {
	/**
	 * android-all carries a few org.apache.http classes of the platform's own HttpClient, which don't fit the
	 * HttpClient 4.5 that stands in for the rest of it (its https scheme fails on them): the sandbox takes that
	 * package whole from the classpath, as a device takes it whole from the platform.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http").build();
		}
	}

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

	/** Launches the app as the device does in a new process (not yet ready) and returns the main menu it opens. */
	protected MainActivity launch() {
		DrinklerApplication.getInstance().ready = false;
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();
		return next(splash, MainActivity.class);
	}

	/** Taps the main-menu row with the given name, as a user does. */
	protected static void tap(MainActivity main, String name) {
		clickRow((ListView) main.findViewById(R.id.listMainMenu), rows(main).indexOf(name));
	}

	/** Taps the main-menu row with this name and starts the screen it opens. */
	protected <T extends Activity> T tap(MainActivity main, String name, Class<T> type) {
		tap(main, name);
		T screen = next(main, type);
		settle();
		return screen;
	}

	/** Checks that the main-menu row with this name shows the pro-only icon and that a tap on it opens nothing. */
	protected static void assertProOnly(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.listMainMenu);
		ImageView icon = (ImageView) list.getAdapter().getView(rows(main).indexOf(name), null, list).findViewById(R.id.imgMenuItem);
		assertEquals(R.drawable.pro_only, shadowOf(icon.getDrawable()).getCreatedFromResId());
		while (shadowOf(main).getNextStartedActivity() != null)
			; // what the menu opened by itself (the welcome dialog)
		tap(main, name);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The names of the main-menu rows, top to bottom. */
	protected static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.listMainMenu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Category) list.getAdapter().getItem(i)).getName());
		return names;
	}

	/** Taps a row of a list, as a user does. */
	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The folder the app unpacks and downloads the drink photos into. */
	protected static File photos(Context context) {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? context.getExternalFilesDir(null) : context.getFilesDir();
	}

	/** The page a web view was last given. */
	protected static String page(View webView) {
		return shadowOf((WebView) webView).getLastLoadData().data;
	}
}
