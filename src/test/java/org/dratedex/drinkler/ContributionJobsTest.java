/*
 * Robolectric tests for the screens where a user adds to the catalogue: rating, voting on and
 * reporting reviews, uploading photos, submitting drinks and designing them in the Design Lab.
 * Most tests first register a confirmed account with the backend and store it in AppPreferences as
 * a login would, then drive the screens and check the toasts as well as what the backend received,
 * which they fetch as pages through Backend.get. Nicknames are built from System.nanoTime, so
 * accounts never repeat within the one backend process. Results of child screens are passed back
 * by hand through receiveResult, and Gallery serves as the device's photo gallery for the upload
 * test.
 */
package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dratedex.drinkler.adapter.ClassificationAdapter;
import org.dratedex.drinkler.data.Recipe;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Rating, reviews and votes, photos, new drinks, the Design Lab and the user reviews screen. */
public class ContributionJobsTest extends DrinklerTestCase {
	/**
	 * The same base address as Backend.MOBILE.
	 */
	static final String SERVICE = "https://www.cocktails.example/mobile/";
	/**
	 * Must match the Browse list's order, because detail(name) clicks the row at the name's index
	 * here.
	 */
	static final String[] BROWSED = { "Artillery", "Daiquiri", "Gin and Tonic", "Old Fashioned", "Whiskey Sour" };
	Context app;

	@Before
	public void install() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with the application initialized against the Robolectric context.
		DrinklerApplication.getInstance().initialize(app);
	}

	@Test
	public void ratingADrinkPostsTheReviewAndTheDetailScreenShowsIt() throws Exception {
		// Status 1 lets the account rate; status 9 is restricted and no account is -1, as the next
		// test shows.
		String nick = signIn(1);
		ComponentDetailActivity detail = detail("Whiskey Sour");
		assertEquals("11 reviews", detail.reviewCountView.getText().toString());
		RateActivity rate = openRating(detail);
		rate.ratingBar.setRating(4);
		rate.titleEdit.setText("Tart " + nick);
		rate.reviewEdit.setText("Well balanced");
		rate.okButton.performClick();
		settle();

		assertEquals("Your rating is posted.", ShadowToast.getTextOfLatestToast());
		assertTrue(rate.isFinishing());
		assertTrue(Backend.get(SERVICE + "getComponentComments.php?cn=Whiskey+Sour").contains("\"title\": \"Tart " + nick + "\""));
		// Passes RateActivity's result back to the detail screen, which then refreshes its own
		// rating and review count.
		returnResult(detail, rate);
		settle();
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBarMy)).getRating(), 0f);
		assertNotEquals("11 reviews", detail.reviewCountView.getText().toString());
	}

	@Test
	public void anAccountThatMayNotRateSeesTheFormDisabled() throws Exception {
		ComponentDetailActivity detail = detail("Daiquiri");
		RateActivity rate = openRating(detail); // no account: status -1
		assertFormDisabled(rate);
		assertEquals(View.VISIBLE, rate.registerButtonLayout.getVisibility());

		signIn(9); // a restricted account
		rate = openRating(detail);
		assertFormDisabled(rate);
		// A restricted account sees the restriction notice instead of the register button.
		assertEquals(View.GONE, rate.registerButtonLayout.getVisibility());
		assertEquals(app.getString(R.string.restricted_user_notice), rate.unregisteredMessage.getText().toString());
	}

	@Test
	public void readReviewsListsTheDrinksReviewsWithoutVotingForAReaderWithNoAccount() throws Exception {
		// The review is posted straight to the backend from a separate account, so the app only
		// reads it.
		String author = register();
		Backend.review(author, "Daiquiri", 5, "Bright " + author, "Tried it");
		ComponentDetailActivity detail = detail("Daiquiri");
		detail.findViewById(R.id.btnReadReviews).performClick();
		ReadReviewsActivity reviews = next(detail, ReadReviewsActivity.class);
		settle();

		View row = row(reviews, author);
		assertEquals("Bright " + author, ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
		// A reader with no account gets no vote or report buttons.
		assertEquals(View.GONE, row.findViewById(R.id.layoutButtons).getVisibility());

		// A drink nobody has reviewed gets an average of 0.
		detail = detail("Gin and Tonic");
		detail.findViewById(R.id.btnReadReviews).performClick();
		next(detail, ReadReviewsActivity.class);
		settle();
		// Read after the reviews screen has run for a drink with no reviews.
		Recipe unreviewed = new DatabaseHelper(app).getComponent("Gin and Tonic");
		assertEquals(0, unreviewed.getNumUserRatings());
		assertEquals(0f, unreviewed.getAvgUserRating(), 0f);
	}

	@Test
	public void aReviewIsVotedUpAndAnotherReported() throws Exception {
		// Two authors, plus a third account whose vote and report come later, outside the app.
		String liked = register(), reported = register(), other = register();
		Backend.review(liked, "Artillery", 4, "Smooth", "Tried it");
		Backend.review(reported, "Artillery", 1, "Spam", "Tried it");
		signIn(1);
		ComponentDetailActivity detail = detail("Artillery");
		detail.findViewById(R.id.btnReadReviews).performClick();
		ReadReviewsActivity reviews = next(detail, ReadReviewsActivity.class);
		settle();

		View up = row(reviews, liked);
		up.findViewById(R.id.imgbtnThumbsUp).performClick();
		settle();
		assertEquals("Thank you for your vote.", ShadowToast.getTextOfLatestToast());
		// Voting hides the buttons in that row.
		assertEquals(View.GONE, up.findViewById(R.id.layoutButtons).getVisibility());
		View voted = reviews.reviewAdapter.getView(index(reviews, liked), null, reviews.listView);
		// Binding the reported review into the voted row's view must show the buttons again, so
		// the hidden state does not stay with a recycled view.
		assertEquals(View.VISIBLE, reviews.reviewAdapter.getView(index(reviews, reported), voted, reviews.listView)
				.findViewById(R.id.layoutButtons).getVisibility()); // a recycled row
		View bad = row(reviews, reported);
		bad.findViewById(R.id.btnReportThis).performClick();
		settle();
		assertEquals("Thank you, the review has been reported.", ShadowToast.getTextOfLatestToast());

		// Another user's vote and report show what the stand-in counted before them.
		assertTrue(Backend.get(SERVICE + "postUserRatingReview.php?rid=" + reviews.reviewAdapter.getItemId(index(reviews, liked)) + "&ru=" + other + "&v=1").contains("\"votes\": 2"));
		assertTrue(Backend.get(SERVICE + "postUserRatingReview.php?rid=" + reviews.reviewAdapter.getItemId(index(reviews, reported)) + "&ru=" + other + "&rt=true").contains("\"reports\": 2"));
	}

	@Test
	public void viewImagesOpensTheUsersPhotosOfTheDrink() throws Exception {
		ComponentDetailActivity detail = detail("Old Fashioned");
		detail.findViewById(R.id.btnViewUserImages).performClick();
		BrowseComponentImagesActivity images = next(detail, BrowseComponentImagesActivity.class);

		String url = shadowOf((WebView) images.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The page address carries the drink's id, 4 for Old Fashioned.
		assertTrue(url, url.startsWith("http://www.cocktail-guide.example/mobile/browseUserDrinkImages.php?id=4&"));
		assertTrue(Backend.get(url).contains("<h1>Photos of Old Fashioned</h1>"));
	}

	@Test
	public void aPickedPhotoIsUploadedForTheDrink() throws Exception {
		String nick = signIn(1);
		// Registered under the MediaStore authority so that picked image URIs resolve to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ComponentDetailActivity detail = detail("Gin and Tonic");
		detail.findViewById(R.id.imageSubmitPhoto).performClick();
		SubmitPhotoActivity submit = next(detail, SubmitPhotoActivity.class);
		submit.okButton.performClick();
		// Without a photo, OK keeps the screen open and marks the select button as required.
		assertFalse(submit.isFinishing());
		assertEquals(app.getString(R.string.error_field_required), submit.selectPhotoButton.getError().toString());
		submit.selectPhotoButton.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Gallery ignores the id 7 in the URI and always serves the same file.
		shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertNotNull(((BitmapDrawable) submit.photoView.getDrawable()).getBitmap());
		submit.photographerEdit.setText("Shot by " + nick);
		submit.bartenderEdit.setText("Sam");
		submit.noteEdit.setText("On the terrace");
		submit.okButton.performClick();
		settle();

		assertEquals("Thank you for your photo!", ShadowToast.getTextOfLatestToast());
		String page = Backend.get("http://www.cocktail-guide.example/mobile/browseUserDrinkImages.php?id=3");
		// The line joins photographer, bartender and note, then the account's user name as sender.
		assertTrue(page, page.contains("Photo: Shot by " + nick + " &middot; Bartender: Sam &middot; On the terrace &middot; sent by " + nick + "@mail.example"));
	}

	@Test
	public void aNewDrinkIsSubmittedWithItsRecipe() throws Exception {
		String nick = signIn(1);
		SubmitComponentActivity submit = tap(start(MainActivity.class, new Intent()), "Submit a Drink", SubmitComponentActivity.class);
		String name = "Fizz " + nick;
		submit.nameEdit.setText(name);
		submit.shortDescEdit.setText("Gin and soda");
		submit.descriptionEdit.setText("Build over ice.");
		// positionOf maps the category path to its spinner position.
		submit.categorySpinner.setSelection(((ClassificationAdapter) submit.categorySpinner.getAdapter()).positionOf("Cocktail/Highball"));
		submit.addItemButton.performClick();
		defineIngredient(submit, "Spirit/Gin", "2");
		assertEquals(1, submit.recipeLayout.getChildCount());
		submit.okButton.performClick();
		settle();

		assertEquals("Thank you for your submission!", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isFinishing());
		String updates = Backend.get(SERVICE + "getDBUpdates.php?ts=0");
		// Sends null where the Design Lab test sends its tags, and ends with the nickname where
		// the Design Lab ends with the mail user name.
		assertTrue(updates.contains("'" + name + "', 'Cocktail/Highball', 'Gin and soda', 'Build over ice.', null, 0, 0, 0, 0, '', '" + nick + "'"));
		assertTrue(updates.contains("'" + name + "', 'Spirit/Gin', 2.0, "));
	}

	@Test
	public void designLabDesignsADrinkAndSubmitsIt() throws Exception {
		String nick = signIn(1);
		DesignLabActivity lab = tap(start(MainActivity.class, new Intent()), "Design Lab", DesignLabActivity.class);
		// With no ingredients all five drinks match; simple syrup narrows that to three.
		assertEquals("5 drinks match", lab.matchesText.getText().toString());
		lab.addItemButton.performClick();
		defineIngredient(lab, "Mixer/Syrup/Simple", "1");
		assertEquals("3 drinks match", lab.matchesText.getText().toString());

		String name = "Lab " + nick;
		TabHost tabs = (TabHost) lab.findViewById(android.R.id.tabhost);
		// Tab 2 holds the name and text fields, tab 3 the OK button.
		tabs.setCurrentTab(2);
		checkName(lab, name);
		assertFalse(lab.nameUnavailable);
		lab.shortDescField.setText("Sweet and short");
		lab.descriptionField.setText("Stir.");
		lab.tagsField.setText("sweet");
		tabs.setCurrentTab(3);
		lab.okButton.performClick();
		settle();

		assertEquals("Thank you for your submission!", ShadowToast.getTextOfLatestToast());
		assertTrue(lab.isFinishing());
		String updates = Backend.get(SERVICE + "getDBUpdates.php?ts=0");
		assertTrue(updates.contains("'" + name + "', 'Cocktail', 'Sweet and short', 'Stir.', 'sweet', 0, 0, 0, 0, '', '" + nick + "@mail.example'"));
		assertTrue(updates.contains("'" + name + "', 'Mixer/Syrup/Simple', 1.0, "));
		// A Glass row with amount 1 'whole' is sent although only the syrup was defined.
		assertTrue(updates.contains("'" + name + "', 'Glass', 1.0, 'whole', '', "));
	}

	@Test
	public void designLabCountsByCategoryGlassAndIngredientsAndShowMeListsTheSameDrinks() throws Exception {
		signIn(1);
		DesignLabActivity lab = tap(start(MainActivity.class, new Intent()), "Design Lab", DesignLabActivity.class);
		lab.glassSpinner.setSelection(1); // Glass/Cocktail Glass
		settle();
		assertEquals("2 drinks match", lab.matchesText.getText().toString());
		lab.addItemButton.performClick();
		defineIngredient(lab, "Mixer/Syrup/Simple", "1");
		assertEquals("1 drinks match", lab.matchesText.getText().toString());
		// Show Me lists the same drinks the count reports, here one.
		lab.showMeButton.performClick();
		ComponentListActivity list = next(lab, ComponentListActivity.class);
		assertEquals(List.of("Daiquiri"), names((ListView) list.findViewById(R.id.listView1)));

		lab.categorySpinner.setSelection(1); // Cocktail/Classic
		settle();
		// Classic with syrup matches none; deleting the syrup row leaves only Artillery.
		assertEquals("0 drinks match", lab.matchesText.getText().toString());
		lab.recipeLayout.getChildAt(0).findViewById(R.id.imageViewDelete).performClick();
		assertEquals("1 drinks match", lab.matchesText.getText().toString()); // Artillery
	}

	@Test
	public void theNameCheckTellsATakenNameFromAFreeOne() throws Exception {
		String nick = signIn(1);
		DesignLabActivity lab = tap(start(MainActivity.class, new Intent()), "Design Lab", DesignLabActivity.class);
		((TabHost) lab.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		checkName(lab, "Gin and Tonic");
		assertTrue(lab.nameUnavailable);
		assertEquals("That name is already taken.", ShadowToast.getTextOfLatestToast());
		// Reset so that assertNull proves the free name raised no toast.
		ShadowToast.reset();
		checkName(lab, "Free " + nick);
		assertFalse(lab.nameUnavailable);
		assertNull(ShadowToast.getLatestToast());

		// The submit screen sends the name encoded twice.
		SubmitComponentActivity submit = tap(start(MainActivity.class, new Intent()), "Submit a Drink", SubmitComponentActivity.class);
		// Moving focus off the name field runs the name check, as it does in the Design Lab.
		submit.nameEdit.requestFocus();
		submit.nameEdit.setText("Gin and Tonic");
		submit.shortDescEdit.requestFocus();
		settle();
		assertTrue(submit.nameUnavailable);
		assertEquals("That name is already taken.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDefineIngredientFormNeedsItsClassificationAndSurvivesACancelledPick() throws Exception {
		signIn(1);
		DesignLabActivity lab = tap(start(MainActivity.class, new Intent()), "Design Lab", DesignLabActivity.class);
		lab.addItemButton.performClick();
		// Started from the Design Lab's for-result intent, so the dialog can be driven on its own.
		DialogDefineRecipeActivity define = start(DialogDefineRecipeActivity.class, shadowOf(lab).getNextStartedActivityForResult().intent);
		define.classificationButton.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(define).getNextStartedActivityForResult();
		// A cancelled pick with no data leaves the button on its "Press me" label.
		shadowOf(define).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		define.amountField.setText("1");
		define.okButton.performClick();

		assertEquals("Press me", define.classificationButton.getText().toString());
		assertEquals(app.getString(R.string.error_field_required), define.classificationButton.getError().toString());
		assertFalse(define.isFinishing());
		// The result code stays cancelled because OK refused the form.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(define).getResultCode());
	}

	@Test
	public void userReviewsIsProOnlyInTheFreeEditionAndItsScreenStillOpensDirectly() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		assertProOnly(main, "User Reviews");
		assertFalse(start(UserReviewsActivity.class, new Intent(main, UserReviewsActivity.class)).isFinishing());
	}

	// ---- how a user gets there ----

	/** Registers an account with the stand-in and opens its confirmation link; returns the nickname. */
	static String register() throws Exception {
		// The nickname is nanoTime in base 36 behind a "u"; the account uses the password "secret"
		// and is confirmed at once.
		return Backend.register("u" + Long.toString(System.nanoTime(), 36), "secret", true);
	}

	/** A registered account, stored as a login stores it, with the given account status. */
	String signIn(int status) throws Exception {
		String nick = register();
		AppPreferences prefs = new AppPreferences(app);
		prefs.setNickName(nick);
		prefs.setUserName(nick + "@mail.example");
		// Stores the same SHA-1 of "secret" that Backend.register sent.
		prefs.setPassword(DrinklerApplication.sha1("secret"));
		prefs.setAuthenticator("Drinkler");
		prefs.setAccountStatus(status);
		return nick;
	}

	/** Browse (cocktails by name) and tap the drink. */
	ComponentDetailActivity detail(String name) {
		BrowseActivity browse = start(BrowseActivity.class, new Intent());
		ListView list = (ListView) browse.findViewById(R.id.listView1);
		// A name missing from BROWSED gives index -1.
		clickRow(list, List.of(BROWSED).indexOf(name));
		ComponentDetailActivity detail = next(browse, ComponentDetailActivity.class);
		settle();
		assertEquals(name, detail.nameView.getText().toString());
		return detail;
	}

	RateActivity openRating(ComponentDetailActivity detail) {
		// A bare ACTION_UP on the user's rating bar opens the rating screen.
		detail.findViewById(R.id.ratingBarMy).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
		// Request code 2 is the one the rating screen is started with.
		assertEquals(2, opened.requestCode);
		return start(RateActivity.class, opened.intent);
	}

	static void returnResult(Activity to, Activity from) {
		// from.getIntent() is the intent `to` used to start `from`, so the result pairs with that
		// request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void assertFormDisabled(RateActivity rate) {
		assertEquals(View.VISIBLE, rate.unregisteredMessage.getVisibility());
		assertFalse(rate.ratingBar.isEnabled());
		assertFalse(rate.titleEdit.isEnabled());
		assertFalse(rate.reviewEdit.isEnabled());
		assertFalse(rate.okButton.isEnabled());
	}

	/** Fills the define-ingredient dialog {@code from} opened, picking the classification in its dialog, and returns. */
	void defineIngredient(Activity from, String classification, String amount) {
		Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
		// Runs the dialog from the intent that `from` started for a result.
		DialogDefineRecipeActivity define = start(DialogDefineRecipeActivity.class, opened);
		define.classificationButton.performClick();
		DialogSelectClassificationActivity select = next(define, DialogSelectClassificationActivity.class);
		select.classificationField.setText(classification);
		// The filter leaves the wanted classification in row 0.
		clickRow(select.classificationList, 0);
		returnResult(define, select);
		define.amountField.setText(amount);
		define.okButton.performClick();
		// Hands the dialog's result to `from`, which adds the recipe row.
		returnResult(from, define);
	}

	void checkName(DesignLabActivity lab, String name) {
		lab.nameField.requestFocus();
		lab.nameField.setText(name);
		lab.shortDescField.requestFocus();
		settle();
	}

	static View row(ReadReviewsActivity reviews, String nick) {
		// Lays out the rows so that getChildAt finds them.
		shadowOf(reviews.listView).populateItems();
		return reviews.listView.getChildAt(index(reviews, nick));
	}

	static int index(ReadReviewsActivity reviews, String nick) {
		for (int i = 0; i < reviews.listView.getChildCount(); i++)
			if (nick.equals(((TextView) reviews.listView.getChildAt(i).findViewById(R.id.textNickName)).getText().toString()))
				return i;
		// Fails the test when no row carries that nickname.
		throw new AssertionError("no review by " + nick);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a Cursor positioned on its row.
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			names.add(row.getString(row.getColumnIndex("name")));
		}
		return names;
	}

	/** The device's photo gallery: one picture, the Artillery photo the app unpacked. */
	public static class Gallery extends ContentProvider {
		File photo() {
			// The Artillery photo that the app unpacked into its photos directory.
			return new File(photos(getContext()), "artillery.jpg");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single row whose DATA column holds the file path, whatever the query asks for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { photo().getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Opened read-only; any failure answers null.
				return ParcelFileDescriptor.open(photo(), ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
