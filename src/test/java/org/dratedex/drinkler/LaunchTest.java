/*
 * Checks the app's start from the splash screen to the main menu on a fresh install. Each test
 * calls launch(), which runs the splash screen, drains the queued background tasks and the main
 * looper, and starts the menu that the splash opened. Account details saved in AppPreferences
 * before the launch drive a login at start against Backend, and its outcome is saved as the
 * account status that picks the menu rows. The tests then read the database file, the unpacked
 * photos, the launch count and the menu rows.
 */
package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends DrinklerTestCase {

	@Test
	public void freshInstallInstallsCatalogueUnpacksPhotosAndOpensMenuForTheAccountStatus() {
		MainActivity main = launch();

		Context app = main.getApplicationContext();
		assertTrue(app.getDatabasePath("drinks.sqlite").exists());
		assertTrue(new File(photos(app), "artillery.jpg").exists());
		// A single launch on a fresh install leaves the stored launch count at 1.
		assertEquals(1, new AppPreferences(app).getLaunchCount());
		assertTrue(rows(main).contains("Join Drinkler"));
	}

	@Test
	public void storedAccountLogsInSilentlyAndASecondStartInTheSameProcessReachesTheMenu() throws Exception {
		// The password is saved as the SHA-1 of the registered one, so the login at start matches
		// what Backend holds.
		Backend.register("silent7", "launch-secret", false);
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.setNickName("silent7");
		prefs.setAuthenticator("Drinkler");
		prefs.setPassword(DrinklerApplication.sha1("launch-secret"));

		MainActivity main = launch();
		assertEquals(0, prefs.getAccountStatus()); // registered, not yet confirmed
		assertTrue(rows(main).contains("Log In"));
		shadowOf(main).getNextStartedActivity(); // the welcome dialog

		// A second start in the same process: the application stays ready.
		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// launch() cleared ready but this build does not, so the application is still ready and
		// the launch count stays at 1.
		settle();
		next(again, MainActivity.class);
		assertEquals(1, prefs.getLaunchCount());
	}

	@Test
	public void rejectedSilentLoginShowsTheServersMessageAndStillOpensTheMenu() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		// A nickname never registered with Backend, so the login at start is rejected.
		prefs.setNickName("nobody7");
		prefs.setPassword("wrong");
		launch();
		assertEquals("The user name or password is wrong.", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, prefs.getAccountStatus());
	}

	@Test
	public void menuRowsFollowTheAccountStatusAndOpenTheirScreens() {
		MainActivity main = launch();
		DatabaseHelper db = new DatabaseHelper(main);
		// Each status gets exactly one of the rows 1, 2 and 65: -1 gets 1, 0 gets 2 and 1 gets 65.
		assertEquals(Arrays.asList(1), statusRows(db.getMainMenuItems(-1)));
		assertEquals(Arrays.asList(2), statusRows(db.getMainMenuItems(0)));
		assertEquals(Arrays.asList(65), statusRows(db.getMainMenuItems(1)));

		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		tap(main, "Top Shelf");
		assertEquals(TopShelfActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Keeps only the ids 1, 2 and 65, in menu order. For example, items with ids 3, 2 and 7 give
	 * [2].
	 */
	private static List<Integer> statusRows(Category[] items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Category item : items)
			if (item.getCategoryId() == 1 || item.getCategoryId() == 2 || item.getCategoryId() == 65)
				ids.add(item.getCategoryId());
		return ids;
	}
}
