/*
 * Robolectric tests that drive the catalogue screens the way a user reaches them: launching the
 * main screen, tapping its entries or list rows, then checking the lists, dialogs, detail views
 * and WebView pages that result. Screens started for a result are not answered on their own, so
 * each test takes the intent the caller started and hands the child's result intent to the
 * caller's receiveResult. Some tests change the drinks database through DatabaseHelper before
 * opening a screen, and the bookmark test also reads a user's data back from the backend through
 * Backend. The tests at the end call DrinklerApplication and DatabaseHelper directly to pin down
 * formatting, escaping and query rules.
 */
package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalogue lists, the search, the drink detail screen and what it leads to. */
public class CatalogueJobsTest extends DrinklerTestCase {

	// ---- the jobs, each from where a user starts it ----

	@Test
	public void browseFiltersByNameAndPicksAnotherClassification() {
		// The unfiltered Browse list holds five cocktails in name order;
		// ContributionJobsTest.BROWSED relies on the same order.
		BrowseActivity browse = tap(launch(), "Browse", BrowseActivity.class);
		assertEquals(Arrays.asList("Artillery", "Daiquiri", "Gin and Tonic", "Old Fashioned", "Whiskey Sour"), names(browse));

		// Each filter value is typed with the field focused, and focus moves to the list before
		// the names are read; the assertions expect the list to be refiltered by then.
		browse.editFilter.requestFocus();
		browse.editFilter.setText("sour");
		browse.listView.requestFocus();
		assertEquals(Arrays.asList("Whiskey Sour"), names(browse));
		browse.editFilter.requestFocus();
		browse.editFilter.setText("xyz");
		browse.listView.requestFocus();
		// A filter that matches nothing gives an empty list; names() also answers empty when the
		// list has no adapter.
		assertEquals(Arrays.asList(), names(browse));
		// Clearing the filter first keeps "xyz" from hiding the bourbon that the classification
		// assertion below expects.
		browse.editFilter.setText("");

		browse.findViewById(R.id.imageInfo).performClick();
		DialogSelectClassificationActivity picker = next(browse, DialogSelectClassificationActivity.class);
		// Typing part of a path narrows the picker to the classifications that contain it, so row
		// 1 is Spirit/Whiskey/Bourbon.
		picker.classificationField.setText("Spirit/Wh");
		assertEquals(Arrays.asList("Spirit/Whiskey", "Spirit/Whiskey/Bourbon"), picker.classifications);
		clickRow(picker.classificationList, 1);
		// Hands the picker's result back to Browse by hand, pairing it with the intent Browse
		// started for a result.
		shadowOf(browse).receiveResult(shadowOf(browse).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		assertEquals(Arrays.asList("Kentucky Bourbon"), names(browse));
		assertEquals("Browse Spirit/Whiskey/Bourbon", browse.getTitle().toString());
		// The picked classification is kept in AppPreferences as well as shown in the title.
		assertEquals("Spirit/Whiskey/Bourbon", new AppPreferences(browse).getLastBrowseClassification());
	}

	@Test
	public void searchFormWithAnIngredientAndTheSearchActionListTheirDrinks() {
		// Opening Search shows the results screen, which in turn starts the search form for a
		// result.
		SearchResultsActivity results = tap(launch(), "Search", SearchResultsActivity.class);
		SearchActivity form = next(results, SearchActivity.class);
		form.addItemButton.performClick();
		DialogSelectClassificationActivity picker = next(form, DialogSelectClassificationActivity.class);
		picker.classificationField.setText("Bourbon");
		clickRow(picker.classificationList, 0);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		// The comma-separated keywords combine with the Bourbon ingredient, and only Whiskey Sour
		// satisfies both.
		form.keywordsEdit.setText("shaken, lemon");
		form.okButton.performClick();
		// OK finishes the form; its result is then passed to the results screen, which lists the
		// matches.
		assertTrue(form.isFinishing());
		shadowOf(results).receiveResult(shadowOf(results).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(form).getResultIntent());
		assertEquals(Arrays.asList("Whiskey Sour"), names(results));

		// The ACTION_SEARCH path bypasses the form; "juniper" is not in the drink's name, so the
		// match comes from other text.
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(results, SearchResultsActivity.class);
		SearchResultsActivity found = start(SearchResultsActivity.class, search.putExtra(SearchManager.QUERY, "juniper"));
		assertEquals(Arrays.asList("London Dry Gin"), names(found));
		assertEquals("London Dry Gin", detail(found, 0).nameView.getText().toString());
	}

	@Test
	public void bookmarkedListsTheBookmarkedDrinksAndSaysWhenThereAreNone() {
		MainActivity main = launch();
		tap(main, "Bookmarked", BookmarkedActivity.class);
		// With no bookmarks, the screen shows an alert whose title is the no-bookmarks string.
		assertEquals(main.getString(R.string.dialog_no_bookmarks_title), title());

		// The flag is set straight in the database, and the screen is opened again from the main
		// screen to list it.
		new DatabaseHelper(main).setBookmarked("Old Fashioned", true);
		assertEquals(Arrays.asList("Old Fashioned"), names(tap(main, "Bookmarked", BookmarkedActivity.class)));
	}

	@Test
	public void favouritesAreTheDrinksRatedThreeOrMore() {
		MainActivity main = launch();
		// Rating 3 sits on the boundary and is listed, while 2 falls below it.
		new DatabaseHelper(main).executeUpdate("update component set ratingScore = 3 where name = 'Daiquiri'");
		new DatabaseHelper(main).executeUpdate("update component set ratingScore = 2 where name = 'Artillery'");
		assertEquals(Arrays.asList("Daiquiri"), names(tap(main, "Favorites", FavoritesActivity.class)));
	}

	@Test
	public void topShelfListsTheDrinksRatedFourOrMoreBestFirst() {
		TopShelfActivity top = tap(launch(), "Top Shelf", TopShelfActivity.class);
		// Best-rated first; index 2 is Artillery, which the detail check confirms.
		assertEquals(Arrays.asList("Old Fashioned", "Whiskey Sour", "Artillery", "London Dry Gin"), names(top));
		assertEquals("Artillery", detail(top, 2).nameView.getText().toString());
	}

	@Test
	public void recommendedListsTheRecommendedDrinksAndSaysWhenThereAreNone() {
		MainActivity main = launch();
		tap(main, "Recommended", RecommendedActivity.class);
		assertEquals(main.getString(R.string.dialog_no_recommendation_title), title());

		// Both flagged drinks are listed in name order, whatever order the update names them in.
		new DatabaseHelper(main).executeUpdate("update component set recommended = 1 where name in ('Daiquiri', 'Artillery')");
		assertEquals(Arrays.asList("Artillery", "Daiquiri"), names(tap(main, "Recommended", RecommendedActivity.class)));
	}

	@Test
	public void trendingNowIsProOnlyInTheFreeEditionAndItsScreenStillOpensDirectly() {
		MainActivity main = launch();
		assertProOnly(main, "Trending Now");
		// The screen itself still starts and stays open when launched directly, even though the
		// main-screen entry is pro-only.
		assertFalse(start(TrendingNowActivity.class, new Intent(main, TrendingNowActivity.class)).isFinishing());
	}

	@Test
	public void drinkDetailShowsRecipeRatingsDescriptionPhotoCreditAndDownloadsAMissingPhoto() {
		BrowseActivity browse = tap(launch(), "Browse", BrowseActivity.class);
		// Row 0 of the unfiltered Browse list is Artillery.
		ComponentDetailActivity detail = detail(browse, 0);
		assertEquals("Artillery", detail.nameView.getText().toString());
		// "(1 of 5)" is the drink's place in the list it was opened from; Top Shelf gives "(1 of
		// 4)" below.
		assertEquals("Cocktail/Classic (1 of 5)", detail.classificationView.getText().toString());
		// The 0.3 tolerance accepts any shown rating from 3.9 to 4.5.
		assertEquals(4.2f, detail.userRatingBar.getRating(), 0.3f);
		assertEquals("12 reviews", detail.reviewCountView.getText().toString());
		// Amount 1.5 shows as "1 1/2" here, while the units screen below shows it as "1.5 ounces".
		assertEquals(Arrays.asList("1 1/2 ounces Gin", "3/4 ounces Sweet", "Glass Cocktail Glass"), recipe(detail));
		assertTrue(page(detail.webView).contains("Stir the gin and the sweet vermouth"));
		assertEquals(View.VISIBLE, detail.drinkImageView.getVisibility());
		assertEquals("Photo by 'Drinkler Studio'", detail.attributionView.getText().toString());

		// Two swipes left go from Artillery through Daiquiri to Gin and Tonic, whose photo must be
		// downloaded, so a progress dialog opens.
		swipe(detail, -200);
		swipe(detail, -200);
		android.app.Dialog downloading = ShadowDialog.getLatestDialog();
		assertTrue(downloading instanceof android.app.ProgressDialog && downloading.isShowing());
		settle();
		assertFalse(downloading.isShowing());
		assertEquals("Gin and Tonic", detail.nameView.getText().toString());
		// The downloaded photo is stored under the drink's file name in the photos directory.
		assertTrue(new File(photos(RuntimeEnvironment.getApplication()), "gin_and_tonic.jpg").length() > 50);
		assertEquals(View.VISIBLE, detail.drinkImageView.getVisibility());
		assertEquals(Arrays.asList("2 ounces Gin", "Fill with Tonic Water", "1 wedges Lime", "Glass Highball Glass"), recipe(detail));
	}

	@Test
	public void bookmarkingADrinkMarksItAndSyncsItWhenLoggedIn() throws Exception {
		// A nickname made from nanoTime keeps repeated runs from clashing with accounts already
		// registered in the one backend process.
		String nick = "Shelf" + System.nanoTime() % 100000;
		Backend.register(nick, "x", false);
		MainActivity main = launch();
		AppPreferences prefs = new AppPreferences(main);
		// Only nickname and user name are stored, with the nickname doubling as user name.
		prefs.setNickName(nick);
		prefs.setUserName(nick);

		// Index 1 of Top Shelf is Whiskey Sour.
		ComponentDetailActivity detail = detail(tap(main, "Top Shelf", TopShelfActivity.class), 1);
		detail.bookmarkView.performClick();
		settle();
		assertTrue(detail.drink.isBookmarked());
		assertTrue(new DatabaseHelper(main).getComponent("Whiskey Sour").isBookmarked());
		// The backend keeps the user's data as update statements, so the bookmark shows up as
		// "bookmarked = 1".
		assertTrue(Backend.get("https://api.cocktails.example/mobile/getUserData.php?nn=" + nick)
				.contains("bookmarked = 1 where name = 'Whiskey Sour'"));
		// Swiping away and back reloads the drink, and the bookmark is still set after the reload.
		swipe(detail, -200);
		swipe(detail, 200);
		settle();
		assertTrue(detail.drink.isBookmarked());

		// A second click clears the bookmark both locally and in the backend's user data.
		detail.bookmarkView.performClick();
		settle();
		assertFalse(new DatabaseHelper(main).getComponent("Whiskey Sour").isBookmarked());
		assertTrue(Backend.get("https://api.cocktails.example/mobile/getUserData.php?nn=" + nick)
				.contains("bookmarked = 0 where name = 'Whiskey Sour'"));
	}

	@Test
	public void classificationDetailShowsAnIngredientsClassAndBrowsesIt() {
		ComponentDetailActivity detail = detail(tap(launch(), "Browse", BrowseActivity.class), 0);
		// The name in recipe row 0 (Gin) opens that ingredient's classification.
		row(detail, 0).findViewById(R.id.textName).performClick();
		ClassificationDetailActivity gin = next(detail, ClassificationDetailActivity.class);
		assertEquals("Gin", gin.nameView.getText().toString());
		assertEquals("Spirit", gin.rootView.getText().toString());
		assertTrue(page(gin.webView).contains("flavoured with juniper"));

		// Browsing from the classification lists only the drinks of that class.
		gin.browseButton.performClick();
		assertEquals(Arrays.asList("London Dry Gin"), names(next(gin, BrowseActivity.class)));
	}

	@Test
	public void unitConversionOpensFromARecipeAmount() {
		ComponentDetailActivity detail = detail(tap(launch(), "Browse", BrowseActivity.class), 0);
		// The amount in recipe row 0 opens the converter for 1.5 ounces.
		row(detail, 0).findViewById(R.id.textAmount).performClick();
		UnitOfMeasureActivity units = next(detail, UnitOfMeasureActivity.class);
		assertEquals("1.5 ounces", ((TextView) units.findViewById(R.id.textName)).getText().toString());
		// 1.5 ounces comes out as 44 ml and 1 jigger, matching 2 jiggers as 3 ounces and 89 ml in
		// the table test.
		assertTrue(page(units.findViewById(R.id.webView1)).contains("<li>Milliliters:&nbsp;44</li><li>Jiggers:&nbsp;1 </li>"));

		// Tapping the root layout closes the converter.
		units.findViewById(R.id.RelativeLayout1).performClick();
		assertTrue(units.isFinishing());
	}

	@Test
	public void sharingADrinkSendsItsRecipeAndDirections() {
		ComponentDetailActivity detail = detail(tap(launch(), "Top Shelf", TopShelfActivity.class), 0);
		// Share starts a chooser that wraps the ACTION_SEND intent carrying subject and text.
		shadowOf(detail).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Old Fashioned", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Lines are joined with CRLF, and amounts print as floats ("2.0"), not as fractions like
		// the recipe rows.
		assertTrue(text, text.startsWith("Old Fashioned: 2.0 ounces Bourbon\r\n1.0 teaspoons Simple\r\n"));
		assertTrue(text, text.contains(detail.getString(R.string.directions) + "\r\nStir the syrup and bitters"));
		// The text ends with a link built from the drink's id, 4 for Old Fashioned.
		assertTrue(text, text.endsWith("\r\nfrom http://www.mixology.example/viewDrink.php?id=4"));
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void swipingStopsAtTheFirstAndTheLastDrink() {
		// On the first drink a right swipe has nothing before it, and a 50-pixel swipe is too
		// short to move, so the position stays 1 of 4.
		ComponentDetailActivity detail = detail(tap(launch(), "Top Shelf", TopShelfActivity.class), 0);
		swipe(detail, 200);
		swipe(detail, -50);
		assertEquals("Cocktail/Classic (1 of 4)", detail.classificationView.getText().toString());
		// Three swipes reach the last drink; the fourth shows that swiping stops there.
		for (int i = 0; i < 4; i++)
			swipe(detail, -200);
		assertEquals("London Dry Gin", detail.nameView.getText().toString());
		assertEquals("Spirit/Gin (4 of 4)", detail.classificationView.getText().toString());
		// One swipe back from London Dry Gin (4th) lands on Artillery (3rd).
		swipe(detail, 200);
		assertEquals("Artillery", detail.nameView.getText().toString());
	}

	@Test
	public void aDetailScreenRecreatedWhileLoadingShowsItsOwnProgress() {
		BrowseActivity browse = tap(launch(), "Browse", BrowseActivity.class);
		clickRow((ListView) browse.findViewById(R.id.listView1), 0);
		// Built through a controller rather than next(), so the test can recreate the activity
		// while its drink is still loading.
		ActivityController<ComponentDetailActivity> detail = Robolectric.buildActivity(ComponentDetailActivity.class,
				shadowOf(browse).getNextStartedActivity()).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Recreating dismisses the old instance's dialog, and the new instance shows its own,
		// which closes once loading ends.
		detail.recreate();
		assertFalse(loading.isShowing());
		Dialog own = ShadowDialog.getLatestDialog();
		assertNotSame(loading, own);
		assertTrue(own.isShowing());
		settle();
		assertFalse(own.isShowing());
		assertEquals("Artillery", detail.get().nameView.getText().toString());
	}

	@Test
	public void aSpiritShowsVendorLinksAndAFailedPhotoDownloadStillShowsTheDrink() {
		MainActivity main = launch();
		// Pointing the photo at a file that does not exist makes the download fail.
		new DatabaseHelper(main).executeUpdate("update component set imageURL = 'no_such_photo.jpg' where name = 'London Dry Gin'");
		ComponentDetailActivity gin = detail(tap(main, "Top Shelf", TopShelfActivity.class), 3);
		// A failed download shows a toast and hides the image, but the name and description still
		// load.
		assertEquals(main.getString(R.string.toast_error_downloading_image), ShadowToast.getTextOfLatestToast());
		assertEquals("London Dry Gin", gin.nameView.getText().toString());
		assertEquals(View.GONE, gin.drinkImageView.getVisibility());
		assertTrue(page(gin.webView).contains("A dry gin distilled with juniper"));
		String link = "http://shop.drinks.example/search?q=London+Dry+Gin";
		assertTrue(page(gin.webView).contains("Purchase from:<br/><a href=\"" + link + "\">Drinks Shop</a>"));
		// Returning true means the WebView does not load the vendor link itself; the activity
		// starts an intent with that URL instead.
		assertTrue(shadowOf(gin.webView).getWebViewClient().shouldOverrideUrlLoading(gin.webView, link));
		assertEquals(link, shadowOf(gin).getNextStartedActivity().getDataString());
	}

	@Test
	public void unitConversionTable() {
		// 2 jiggers convert to 3 ounces and 6 tablespoons, at two tablespoons per ounce.
		String jiggers = conversion("jiggers", 2);
		assertTrue(jiggers, jiggers.contains("Milliliters:&nbsp;89</li><li>Ounces:&nbsp;3 </li><li>Tablespoons:&nbsp;6 </li>"));
		assertTrue(conversion("tablespoons", 4).contains("<li>Ounces:&nbsp;2 </li><li>Teaspoons:&nbsp;12 </li>"));
		// 12 teaspoons are 4 tablespoons, 2 ounces and a quarter cup.
		assertTrue(conversion("teaspoons", 12).contains("<li>Ounces:&nbsp;2 </li><li>Tablespoons:&nbsp;4 </li><li>Cups:&nbsp;1/4</li>"));
		assertTrue(conversion("mls", 59).contains("<li>Ounces:&nbsp;2 </li>"));
		assertTrue(conversion("shots", 1).contains("<li>Milliliters:&nbsp;30</li>"));
		// 3 drops give 0.45 ml, that is 0.15 ml a drop.
		assertTrue(conversion("drops", 3).contains("<li>Milliliters:&nbsp;0.45"));
		// Units with no fixed size get an explanation instead of numbers.
		assertTrue(conversion("parts", 2).contains("relative unit of measure"));
		assertTrue(conversion("wedges", 1).contains("6 - 8 wedges"));
		assertTrue(conversion("Whole", 1).contains("Use the whole item."));
		// An unknown unit gets only the page frame, ending right after the heading.
		assertTrue(conversion("pinches", 1).endsWith("<h1>Common Conversions</h1></body></html>"));
	}

	@Test
	public void formatFractionThresholds() {
		// Fractions below the 1/8 threshold (0.06 and under) print as an empty string.
		assertEquals("", DrinklerApplication.formatFraction(0f));
		assertEquals("", DrinklerApplication.formatFraction(0.06f));
		assertEquals("1/8", DrinklerApplication.formatFraction(0.07f));
		assertEquals("1/4", DrinklerApplication.formatFraction(0.2f));
		assertEquals("1/3", DrinklerApplication.formatFraction(0.29f));
		assertEquals("3/8", DrinklerApplication.formatFraction(0.355f));
		assertEquals("1/2", DrinklerApplication.formatFraction(0.45f));
		// 0.59 still rounds to 1/2, while 0.6 already becomes 5/8.
		assertEquals("1/2", DrinklerApplication.formatFraction(0.59f));
		assertEquals("5/8", DrinklerApplication.formatFraction(0.6f));
		assertEquals("2/3", DrinklerApplication.formatFraction(0.65f));
		assertEquals("3/4", DrinklerApplication.formatFraction(0.7f));
		assertEquals("7/8", DrinklerApplication.formatFraction(0.85f));
		// The whole part and the fraction are joined with a space; for 3.0 the fraction is empty,
		// leaving "3 " with its trailing space.
		assertEquals("2 3/4", DrinklerApplication.formatFraction(2.7f));
		assertEquals("3 ", DrinklerApplication.formatFraction(3f));
		assertEquals("1/2", DrinklerApplication.formatFraction(-1.5f));
	}

	@Test
	public void cleanDescriptionAndEscapeText() {
		// Closing paragraphs and breaks become CRLF, entities are decoded, and the trailing
		// "Video:" part is dropped.
		assertEquals("Stir.\r\nSay \"when\", it's\r\nready.\r\n",
				DrinklerApplication.cleanDescription("<p>Stir.</p><p>Say &quot;when&quot;, it&apos;s<br/>ready.</p>Video: http://v.example"));
		// Text without tags comes back unchanged, with no CRLF appended.
		assertEquals("No tags", DrinklerApplication.cleanDescription("No tags"));

		// A run of single quotes of any length collapses to one doubled pair, so escaping twice
		// gives the same result.
		assertEquals("it''s", DrinklerApplication.escapeText("it's"));
		assertEquals("it''s", DrinklerApplication.escapeText("it''s"));
		assertEquals("it''s", DrinklerApplication.escapeText("it''''s"));
		assertEquals("a \"\"b\"\"", DrinklerApplication.escapeText("a \"b\""));
		// CRLF, LFCR and a lone LF each become one <br/>.
		assertEquals("a<br/>b<br/>c<br/>d", DrinklerApplication.escapeText("a\r\nb\n\rc\nd"));
	}

	@Test
	public void queryBuildersSelectTheRightDrinks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DatabaseHelper db = new DatabaseHelper(app);
		// This test opens no screen, so it installs the database itself before querying.
		db.installDatabase();

		// An empty or null keyword adds no filter, while "KEY" narrows the sour cocktails to
		// Whiskey Sour.
		assertEquals(Arrays.asList("Daiquiri", "Whiskey Sour"), rows(db, db.buildComponentQuery("Cocktail/Sour", "")));
		assertEquals(Arrays.asList("Whiskey Sour"), rows(db, db.buildComponentQuery("Cocktail/Sour", "KEY")));
		assertEquals(Arrays.asList("Kentucky Bourbon", "London Dry Gin"), rows(db, db.buildComponentQuery("Spirit", null)));
		// A quote in the keyword or the classification must not break the SQL; both queries run
		// and return no rows.
		assertEquals(Arrays.asList(), rows(db, db.buildComponentQuery("Cocktail", "O'Brien")));
		assertEquals(Arrays.asList(), rows(db, db.buildComponentQuery("Cock'tail", "")));

		assertEquals(Arrays.asList("Gin and Tonic", "Old Fashioned", "Whiskey Sour"),
				rows(db, db.buildCocktailQuery("Cocktail", new ArrayList(Arrays.asList("Garnish")))));
		assertEquals(Arrays.asList("Whiskey Sour"),
				rows(db, db.buildCocktailQuery("Cocktail/Sour", new ArrayList(Arrays.asList("Whiskey", "Mixer/Juice/Lemon")))));
		// A null ingredient list counts every drink in the class.
		assertEquals(2, db.countComponents("Cocktail/Classic", null));
		assertEquals(0, db.countComponents("Cocktail", new ArrayList(Arrays.asList("Spirit/Vodka"))));

		// An apostrophe in search text still gives a query that runs.
		assertEquals(Arrays.asList(), rows(db, db.getSearchQuery("it's")));
	}

	// ---- how a user gets there ----

	/** Taps a row of a drink list and starts the detail screen it opens, with its drink loaded. */
	private ComponentDetailActivity detail(Activity list, int position) {
		clickRow((ListView) list.findViewById(R.id.listView1), position);
		// Runs the detail activity that the row click started.
		ComponentDetailActivity detail = next(list, ComponentDetailActivity.class);
		// Settling lets the drink finish loading before callers read the detail views.
		settle();
		return detail;
	}

	/** A horizontal fling across the drink: negative dx moves to the next drink, positive to the previous. */
	private void swipe(ComponentDetailActivity detail, float dx) {
		// All three events share one down time; the move goes half the distance and the up the
		// full dx, 20 ms later.
		long t = android.os.SystemClock.uptimeMillis();
		View view = detail.scrollView;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
	}

	/** The drink names a list screen shows, top to bottom. */
	private static List<String> names(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> names = new ArrayList<String>();
		// The null check covers screens that never set an adapter; getView with no convertView
		// builds a fresh row each time.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtComponentName)).getText().toString());
		return names;
	}

	private static String title() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test when no alert dialog has been shown.
		assertNotNull(dialog);
		return shadowOf(dialog).getTitle().toString();
	}

	private static View row(ComponentDetailActivity detail, int i) {
		return ((LinearLayout) detail.recipeLayout).getChildAt(i);
	}

	/** Each recipe row as its texts joined with single spaces. */
	private static List<String> recipe(ComponentDetailActivity detail) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < detail.recipeLayout.getChildCount(); i++)
			rows.add(texts(row(detail, i)).trim().replaceAll("\\s+", " "));
		return rows;
	}

	private static String texts(View v) {
		// A TextView ends the recursion; only its children are searched, so its own text comes
		// with one trailing space.
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				s += texts(((android.view.ViewGroup) v).getChildAt(i));
		return s;
	}

	private String conversion(String unit, float amount) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnitOfMeasureActivity.class);
		// The amount goes in as a float extra next to the unit name, and the returned string is
		// the converter's page.
		return page(start(UnitOfMeasureActivity.class, intent.putExtra("name", unit).putExtra("amount", amount)).findViewById(R.id.webView1));
	}

	private static List<String> rows(DatabaseHelper db, String query) {
		Cursor cursor = db.runQuery(db.getReadableDatabase(), query);
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext())
			names.add(cursor.getString(cursor.getColumnIndex("name")));
		cursor.close();
		return names;
	}
}
