/*
 * Exercises the app-wide screens under Robolectric: the first-launch welcome and later tips, the
 * rating prompt and when it appears, the options menu, Refresh against the Backend helper, the
 * update script, About's logout and database reset, Settings and Share. Most tests launch the main
 * screen and skip the welcome dialog it starts, then follow menu items or rows into the next
 * screen. Database results are read back through one, which returns a single value as text, so
 * numbers and booleans are compared as strings such as "1".
 */
package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

import org.dratedex.drinkler.data.FeedItem;
import org.dratedex.drinkler.data.Recipe;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.HttpHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main menu, the welcome / tip and rating dialogs, the options menu, Refresh, About, Settings, Share. */
public class AppJobsTest extends DrinklerTestCase {

	private static String shown(WebView web) {
		// Returns the HTML most recently loaded into the web view with a base URL, which is how
		// the tip dialog shows its text.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Opens its own readable database per call and closes it and the cursor before returning, so
	 * calls can follow writes by other code.
	 */
	private static String one(Context context, String query, String... args) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(query, args);
		// Only the first column of the first row is read; a query with no rows gives null, which
		// the tests use to assert that a row is gone.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return value;
	}

	@Test
	public void firstLaunchWelcomesThenLaterLaunchesShowATipUntilTheUserTurnsTipsOff() {
		MainActivity main = launch();
		DialogAppTipActivity welcome = next(main, DialogAppTipActivity.class);
		assertTrue(shown((WebView) welcome.findViewById(R.id.webTip)).contains("Welcome to Drinkler!"));

		main = launch();
		DialogAppTipActivity tip = next(main, DialogAppTipActivity.class);
		String html = shown((WebView) tip.findViewById(R.id.webTip));
		// A later launch shows one of the stored tips; looking up the shown HTML in appTip proves
		// it came from that table.
		assertEquals(html, one(tip, "select tip from appTip where tip = ?", html));
		CheckBox showTips = (CheckBox) tip.findViewById(R.id.chkShowTips);
		assertTrue(showTips.isChecked());
		// Unchecking the box and tapping OK turns tips off, so the third launch starts no dialog
		// at all.
		showTips.performClick();
		tip.findViewById(R.id.btnOk).performClick();
		assertTrue(tip.isFinishing());

		main = launch();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tenthLaunchAsksForARatingAndOkOpensTheStoreAndStopsAsking() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		// A stored count of 9 makes this launch the tenth; the tip dialog comes first, then the
		// rating prompt.
		prefs.setLaunchCount(9);
		MainActivity main = launch();
		next(main, DialogAppTipActivity.class);
		DialogPromptRateAppActivity prompt = next(main, DialogPromptRateAppActivity.class);
		assertEquals(main.getString(R.string.prompt_rate_this_app), ((TextView) prompt.findViewById(R.id.textPrompt)).getText().toString());
		prompt.findViewById(R.id.btnOK).performClick();
		Intent store = shadowOf(prompt).getNextStartedActivity();
		// The store link carries this build's package, so OK must open its page.
		assertEquals("market://details?id=org.dratedex.drinkler.free", store.getDataString());
		assertTrue(prompt.isFinishing());
		assertFalse(prefs.isPromptForRating());
	}

	@Test
	public void ratingPromptComesOnEveryTenthLaunchOnceAProcessUntilNeverIsChosen() {
		MainActivity first = launch();
		shadowOf(first).getNextStartedActivity(); // the welcome dialog
		AppPreferences prefs = new AppPreferences(first);
		// Tips are turned off, so any activity a launch starts can only be the rating prompt.
		prefs.setAppTips(false);
		DrinklerApplication app = DrinklerApplication.getInstance();
		// The cases are read by column: counter 9, not ready, no prompt; 10, not ready, prompt;
		// 11, not ready, no prompt; 20, ready, no prompt, even though 20 is also a multiple of
		// ten.
		int[] counters = { 9, 10, 11, 20 };
		boolean[] ready = { false, false, false, true };
		boolean[] prompts = { false, true, false, false };
		for (int i = 0; i < counters.length; i++) {
			app.counter = counters[i];
			app.ready = ready[i];
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals("launch " + counters[i], prompts[i], started != null);
			if (started != null)
				assertEquals(DialogPromptRateAppActivity.class.getName(), started.getComponent().getClassName());
		}

		DialogPromptRateAppActivity prompt = Robolectric.buildActivity(DialogPromptRateAppActivity.class).setup().get();
		// Not Now leaves prompting on, while Never turns it off, so counter 30 with ready false,
		// which would otherwise prompt, starts nothing.
		prompt.findViewById(R.id.btnNotNow).performClick();
		assertTrue(prefs.isPromptForRating());
		prompt = Robolectric.buildActivity(DialogPromptRateAppActivity.class).setup().get();
		prompt.findViewById(R.id.btnNever).performClick();
		assertFalse(prefs.isPromptForRating());
		app.counter = 30;
		app.ready = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void optionsMenuOpensSettingsRefreshAboutHelpAndHome() {
		MainActivity main = launch();
		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		// Each menu item is paired by index with the screen it must start.
		Class<?>[] screens = { SettingsActivity.class, RefreshActivity.class, AboutActivity.class };
		int[] items = { R.id.menu_settings, R.id.menu_refresh, R.id.menu_about };
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(main).clickMenuItem(R.id.menu_help);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// Help opens the main screen's video in a viewer.
		assertEquals("http://youtu.be/zZyuD418VyE", help.getDataString());

		// The screens that have no help video offer no Help; Home goes back to the main menu.
		Activity[] noVideo = {
				start(ComponentListActivity.class, new Intent(main, ComponentListActivity.class).putExtra("query", "select * from component")),
				start(NewsItemActivity.class, new Intent(main, NewsItemActivity.class).putExtra("newsItem", new FeedItem())),
				start(BrowseComponentImagesActivity.class, new Intent(main, BrowseComponentImagesActivity.class).putExtra("componentName", "Daiquiri")) };
		// For each of these screens the menu is built by hand to check that Help is absent, and
		// Home must start the main screen with CLEAR_TOP so the screens above it are dropped.
		for (Activity screen : noVideo) {
			RoboMenu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			assertNull(screen.getClass().getSimpleName(), menu.findItem(R.id.menu_help));
			shadowOf(screen).clickMenuItem(R.id.menu_home);
			Intent home = shadowOf(screen).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	@Test
	public void refreshBringsCatalogueChangesTheUsersDataRecommendationsAndPhotos() throws Exception {
		String mobile = "http://www.mixbar.example/mobile/";
		// The backend is seeded with an account, a review, a bookmark and a new drink that has a
		// gin recipe line and a tag, so one refresh can be checked for each kind of change.
		Backend.register("fresh7", null, false);
		Backend.review("fresh7", "Daiquiri", 5, "Tart7", "");
		Backend.get(mobile + "updateUserBookmark.php?cn=Artillery&nn=fresh7&set=1");
		Backend.get(mobile + "postNewComponent.php?cn=Refresh+Fizz+7&cls=Cocktail%2FSour&sb=fresh7&tags=Pimm%27s"
				+ "&category%5B0%5D=Spirit%2FGin&amount%5B0%5D=2&uom%5B0%5D=ounces");

		MainActivity main = launch();
		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		AppPreferences prefs = new AppPreferences(main);
		prefs.setNickName("fresh7");
		prefs.setUserName("fresh7@mail.example");
		// Turning off photos on demand makes the refresh also download the photos, which the image
		// file check below relies on.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("sync_images_on_demand", false).commit();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		RefreshActivity refresh = next(main, RefreshActivity.class);
		settle();

		assertEquals("Cocktail/Sour", one(main, "select classification from component where name = 'Refresh Fizz 7'"));
		assertEquals("Spirit/Gin", one(main, "select classification from recipe where componentName = 'Refresh Fizz 7'"));
		// The comparison itself is selected, so "1" means Daiquiri's lastUpdate is now later than
		// 1700000000.
		assertEquals("1", one(main, "select lastUpdate > 1700000000 from component where name = 'Daiquiri'"));
		// The user's review, score 5 and title Tart7, is copied into the local Daiquiri row, while
		// recommended stays 0.
		assertEquals("5|Tart7|0", one(main, "select ratingScore || '|' || ratingTitle || '|' || recommended from component where name = 'Daiquiri'"));
		assertEquals("1", one(main, "select bookmarked from component where name = 'Artillery'"));
		assertEquals("1", one(main, "select recommended from component where name = 'Old Fashioned'"));
		assertTrue(new File(photos(main), "gin_and_tonic.jpg").length() > 0);
		// The refresh screen closes itself when all its steps are done.
		assertTrue(refresh.isFinishing());

		// the refreshed drink, with its tag from the server, takes the user's rating
		DatabaseHelper db = new DatabaseHelper(main);
		Recipe fizz = db.getComponent("Refresh Fizz 7");
		fizz.setRatingScore(4);
		// Saving a rating on the refreshed drink must keep the tag the server sent, so the row
		// reads 4 and Pimm's.
		db.updateRecipe(fizz);
		assertEquals("4|Pimm's", one(main, "select ratingScore || '|' || tags from component where name = 'Refresh Fizz 7'"));
	}

	@Test
	public void refreshStepsWithoutAnAnswerFromTheServerReportTheFailureAndFinish() {
		launch();
		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
		// Without an answer from the server, the database step reports false.
		assertFalse(new UpdateDatabaseTask(refresh).doInBackground("temp.txt"));
		// The image list step is given whatever the helper returns for a request to port 9 on the
		// backend host; it must still close the progress dialog and the screen.
		new ImageListTask(refresh).onPostExecute(new HttpHelper(5000).getText("http://www.mixbar.example:9/mobile/getDrinkImageList.php"));
		assertFalse(RefreshActivity.progressDialog.isShowing());
		assertTrue(refresh.isFinishing());
	}

	@Test
	public void refreshWithoutAnAccountAndWithPhotosOnDemandOnlyUpdatesTheCatalogue() throws Exception {
		Backend.get("http://www.mixbar.example/mobile/postNewComponent.php?cn=Guest+Sour+7&cls=Cocktail%2FSour&sb=guest7");
		MainActivity main = launch();
		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		RefreshActivity refresh = next(main, RefreshActivity.class);
		settle();

		assertEquals("Cocktail/Sour", one(main, "select classification from component where name = 'Guest Sour 7'"));
		// With photos on demand left on and no account stored, no photo is downloaded.
		assertFalse(new File(photos(main), "gin_and_tonic.jpg").exists());
		assertTrue(refresh.isFinishing());
	}

	@Test
	public void updateScriptSkipsCommentsJoinsSplitLinesAndRunsEachStatementAtItsSemicolon() throws Exception {
		launch();
		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
		try (OutputStreamWriter out = new OutputStreamWriter(refresh.openFileOutput("script.txt", Context.MODE_PRIVATE))) {
			// The script mixes comment lines, a blank line, an insert split over two lines, a
			// commented-out update and a last statement without a semicolon.
			out.write("-- changes since 0\n\nBEGIN TRANSACTION;\n"
					+ "insert into appTip (_id, tip, createDate, lastUpdate)\n  values (9, 'Chill the glass.', 1, 1);\n"
					+ "-- update component set bookmarked = 1 where name = 'Daiquiri';\n"
					+ "update mainmenu set shortDesc = shortDesc where _id = 2;\n"
					+ "delete from newsSource where _id = 2;\nCOMMIT;\n"
					+ "update component set bookmarked = 1 where name = 'Artillery'\n");
		}
		List<String> counts = Arrays.asList(new UpdateDatabaseTask(refresh).executeUpdateScript("script.txt"));
		// Each finished statement is counted by verb and table. BEGIN and COMMIT fall under other,
		// giving 2. The commented-out update never runs, and the last line has no semicolon, so
		// update component counts 0 and the bookmark count below stays 0.
		assertTrue(counts.toString(), counts.containsAll(Arrays.asList("insert appTip : 1", "update mainmenu : 1", "delete newsSource : 1", "other : 2", "update component : 0")));
		assertEquals("Chill the glass.", one(refresh, "select tip from appTip where _id = 9"));
		assertNull(one(refresh, "select name from newsSource where _id = 2"));
		assertEquals("0", one(refresh, "select count(*) from component where bookmarked = 1"));
	}

	@Test
	public void aboutLogsOutAndResetsTheDatabaseAfterConfirmation() {
		MainActivity main = launch();
		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		AppPreferences prefs = new AppPreferences(main);
		prefs.setNickName("about7");
		prefs.setUserName("about7@example.com");
		prefs.setPassword("hash");
		prefs.setAuthenticator("Drinkler");
		prefs.setAccountStatus(1);
		new DatabaseHelper(main).setBookmarked("Daiquiri", true);

		shadowOf(main).clickMenuItem(R.id.menu_about);
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("Logged in as about7", ((TextView) about.findViewById(R.id.textLoggedInAs)).getText().toString());
		about.findViewById(R.id.btnWipeAuthenticationPrefs).performClick();
		assertTrue(about.isFinishing());
		// Logging out leaves the nickname, user name, password and authenticator empty and the
		// status at -1, which join into "||||-1".
		assertEquals("||||-1", prefs.getNickName() + "|" + prefs.getUserName() + "|" + prefs.getPassword() + "|" + prefs.getAuthenticator() + "|"
				+ prefs.getAccountStatus());
		// Logging out also clears every bookmark, and the rebuilt main menu offers Join Drinkler
		// again.
		assertEquals("0", one(main, "select count(*) from component where bookmarked = 1"));
		main.populateMenu();
		assertTrue(rows(main).contains("Join Drinkler"));

		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(main.getString(R.string.label_not_logged_in), ((TextView) about.findViewById(R.id.textLoggedInAs)).getText().toString());
		about.findViewById(R.id.btnResetDatabase).performClick();
		// Choosing the negative button keeps the database, so the 7 components are still there.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("7", one(main, "select count(*) from component"));
		about.findViewById(R.id.btnResetDatabase).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmed reset, each listed table is empty and no dialog is still showing,
		// yet the main menu still has rows.
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (String table : new String[] { "component", "recipe", "classification", "unitOfMeasure", "newsSource", "appTip", "cocktailLookup", "vendor" })
			assertEquals(table, "0", one(main, "select count(*) from " + table));
		assertTrue(rows(main).size() > 0);

		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		next(main, RefreshActivity.class);
		settle();
		// A refresh after the reset loads the catalogue again: 7 components and 21 recipe lines
		// with createDate 1700000000, 29 classifications and 3 tips.
		assertEquals("7|21|29|3", one(main, "select (select count(*) from component where createDate = 1700000000) || '|' || (select count(*) "
				+ "from recipe where createDate = 1700000000) || '|' || (select count(*) from classification) || '|' || (select count(*) from appTip)"));
	}

	@Test
	public void settingsStoreTheChoicesTheAppReads() {
		MainActivity main = launch();
		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = next(main, SettingsActivity.class);
		ListView list = settings.getListView();
		for (String key : new String[] { "app_tips", "prompt_for_rating", "sync_images_on_demand" }) {
			int position = 0;
			// Rows are found by preference key rather than by a fixed position, so the test does
			// not depend on the order of the settings list.
			while (!key.equals(((android.preference.Preference) list.getAdapter().getItem(position)).getKey()))
				position++;
			clickRow(list, position);
		}
		AppPreferences prefs = new AppPreferences(main);
		// After one click on each of the three rows, all three settings read false.
		assertFalse(prefs.isAppTips());
		assertFalse(prefs.isPromptForRating());
		assertFalse(prefs.isSyncImagesOnDemand());
	}

	@Test
	public void shareDrinklerRowOpensTheStoreTabsWithThisAppsLinkInEach() {
		MainActivity main = launch();
		shadowOf(main).getNextStartedActivity(); // the welcome dialog
		ShareDrinklerActivity share = tap(main, "Share Drinkler", ShareDrinklerActivity.class);
		TabHost tabs = (TabHost) share.findViewById(android.R.id.tabhost);
		String[] hosts = { "play.google.com", "www.amazon.com" };
		for (int tab = 0; tab < 2; tab++) {
			tabs.setCurrentTab(tab);
			// Tab 0 is Google Play and tab 1 Amazon; each tab's view must hold exactly one link.
			assertEquals(share.getString(tab == 0 ? R.string.google_play : R.string.amazon), tabs.getCurrentTabTag());
			URLSpan[] links = ((TextView) tabs.getCurrentView()).getUrls();
			assertEquals(1, links.length);
			Uri link = Uri.parse(links[0].getURL());
			assertEquals(hosts[tab], link.getHost());
			// The link's host is that store's, and its query ends with this build's package name
			// as the last parameter's value.
			assertTrue(link.toString(), link.getQuery().endsWith("=org.dratedex.drinkler.free"));
		}
	}
}
