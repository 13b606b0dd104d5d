package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends DrinklerTestCase {

	@Test
	public void freshInstallInstallsCatalogueUnpacksPhotosAndOpensMenuForTheAccountStatus() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();

		Context app = splash.getApplicationContext();
		assertTrue(app.getDatabasePath("drinks.sqlite").exists());
		File photos = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? app.getExternalFilesDir(null) : app.getFilesDir();
		assertTrue(new File(photos, "artillery.jpg").exists());
		assertEquals(1, new AppPreferences(app).getLaunchCount());

		MainActivity main = next(splash, MainActivity.class);
		assertTrue(rows(main).contains("Join Drinkler"));
		assertFalse(rows(main).contains("Submit a Drink"));

		new AppPreferences(app).setAccountStatus(1);
		main.populateMenu();
		assertFalse(rows(main).contains("Join Drinkler"));
		assertTrue(rows(main).contains("Submit a Drink"));
	}

	@Test
	public void storedAccountLogsInSilentlyAndASecondStartInTheSameProcessReachesTheMenu() throws Exception {
		String password = DrinklerApplication.sha1("launch-secret");
		Backend.get("http://www.mixbar.example/mobile/postMobileUserRegistration.php?nn=silent7&un=silent7%40example.com&au=Drinkler&pw=" + password);
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.setNickName("silent7");
		prefs.setAuthenticator("Drinkler");
		prefs.setPassword(password);

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();
		assertEquals(0, prefs.getAccountStatus()); // registered, not yet confirmed
		MainActivity main = next(splash, MainActivity.class);
		assertTrue(rows(main).contains("Log In"));
		shadowOf(main).getNextStartedActivity(); // the welcome dialog

		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();
		next(again, MainActivity.class);
		assertEquals(1, prefs.getLaunchCount());
	}

	@Test
	public void rejectedSilentLoginShowsTheServersMessageAndStillOpensTheMenu() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.setNickName("nobody7");
		prefs.setPassword("wrong");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();
		assertEquals("The user name or password is wrong.", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, prefs.getAccountStatus());
		next(splash, MainActivity.class);
	}

	@Test
	public void menuRowsFollowTheAccountStatusAndAProOnlyRowDoesNothingInTheFreeEdition() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();
		MainActivity main = next(splash, MainActivity.class);
		DatabaseHelper db = new DatabaseHelper(main);
		assertEquals(Arrays.asList(1), statusRows(db.getMainMenuItems(-1)));
		assertEquals(Arrays.asList(2), statusRows(db.getMainMenuItems(0)));
		assertEquals(Arrays.asList(65), statusRows(db.getMainMenuItems(1)));
		assertEquals(Arrays.asList(65), statusRows(db.getMainMenuItems(2)));

		db.executeUpdate("update mainmenu set isProOnly = 1 where name = 'Trending Now'");
		main.populateMenu();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the welcome dialog
		tap(main, "Trending Now");
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(main, "Top Shelf");
		assertEquals(TopShelfActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static List<Integer> statusRows(Category[] items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Category item : items)
			if (item.getCategoryId() == 1 || item.getCategoryId() == 2 || item.getCategoryId() == 65)
				ids.add(item.getCategoryId());
		return ids;
	}

	/** Taps the main-menu row with the given name, as a user does. */
	static void tap(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.listMainMenu);
		int position = rows(main).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.listMainMenu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Category) list.getAdapter().getItem(i)).getName());
		return names;
	}
}
