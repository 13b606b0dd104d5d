/*
 * Drives the account screens end to end under Robolectric against the Backend helper: joining,
 * registering with a Drinkler or Facebook account, logging in, the please-register prompt, the
 * rating screen's confirmation steps and posting a Facebook status. Each test makes its own
 * nicknames with nick, so accounts left on the backend by earlier tests or runs do not collide.
 * Screens are started with start or next, and most taps are followed by settle before results are
 * checked. Results between activities are handed back by hand with receiveResult. The Facebook
 * session and the me-request answer are reset after every test.
 */
package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.dratedex.drinkler.adapter.RatingPostTask;
import org.dratedex.drinkler.adapter.ReviewAdapter;
import org.dratedex.drinkler.data.Instruction;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.image.AccountStatusTask;
import org.dratedex.drinkler.image.ImageDownloadTask;
import org.dratedex.drinkler.image.LoginTask;
import org.dratedex.drinkler.image.NickNameCheckTask;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends DrinklerTestCase {
	/**
	 * Static, so every instance in the run draws from one counter and no two nick calls in a run
	 * repeat.
	 */
	static int serial = 0;
	/**
	 * Taken per instance from the low eight decimal digits of nanoTime written in base 36, at most
	 * six characters; for example 12345678 becomes "7clzi", so nick("reg") gives "reg7clzi0" and
	 * the next call gives "reg7clzi1".
	 */
	final String run = Long.toString(System.nanoTime() % 100000000L, 36);

	@After
	public void resetFacebook() {
		// Clearing the session and restoring the default me answer with no error keeps one test's
		// Facebook setup from leaking into the next.
		Session.setActiveSession(null);
		Request.setMeAnswer(Request.STAND_IN_USER, null);
	}

	void tapOk(AlertDialog dialog) {
		// The positive button is clicked directly, and settle runs afterwards so any work the
		// click starts is done before the caller checks isFinishing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** A nickname no other test uses. */
	String nick(String base) {
		// Appends the per-instance run string and then the shared serial, so base "taken" and
		// "other" in one test still give different names.
		return base + run + (serial++);
	}

	// ---- Join hub ----

	@Test
	public void joinRowOpensHubWhoseRegisterAndLoginReturnToIt() throws Exception {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).installDatabase();
		MainActivity main = start(MainActivity.class, new Intent());
		settle();
		JoinDrinklerActivity join = tap(main, "Join Drinkler", JoinDrinklerActivity.class);

		join.findViewById(R.id.btnLogin).performClick();
		Intent login = shadowOf(join).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A cancelled login must leave the hub open, so the user can still pick Register.
		shadowOf(join).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertFalse(join.isFinishing());

		join.findViewById(R.id.btnRegister).performClick();
		Intent register = shadowOf(join).getNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// An OK result from registration closes the hub, as the isFinishing check that follows
		// expects.
		shadowOf(join).receiveResult(register, Activity.RESULT_OK, null);
		assertTrue(join.isFinishing());
	}

	// ---- Registration ----

	RegisterActivity registerForm(String nickname) {
		// Fills in only the nickname and runs the availability check; settle lets the check's
		// answer arrive, so callers can read its toast and the Next button's state.
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		register.nicknameEdit.setText(nickname);
		register.checkNicknameButton.performClick();
		settle();
		return register;
	}

	@Test
	public void registerWithDrinklerAccountMailsTheConfirmationLink() throws Exception {
		String nickname = nick("reg");
		RegisterActivity register = registerForm(nickname);
		assertEquals(register.getString(R.string.nicknameIsAvailable), ShadowToast.getTextOfLatestToast());
		assertTrue(register.nextButton.isEnabled());
		register.nextButton.performClick();
		// Next switches to the choice of authenticator, and the Drinkler button then shows the
		// e-mail and password form.
		assertEquals(View.VISIBLE, register.selectAuthenticatorLayout.getVisibility());
		register.drinklerButton.performClick();
		assertEquals(View.VISIBLE, register.registerDrinklerLayout.getVisibility());
		register.emailEdit.setText(nickname + "@mail.example");
		register.passwordEdit.setText("secret1");
		register.confirmPasswordEdit.setText("secret1");
		register.okButton.performClick();
		settle();

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.dialog_user_registration_success_message_drinkler), shadowOf(done).getMessage());
		AppPreferences prefs = new AppPreferences(register);
		// A Drinkler registration is stored with status 0, unconfirmed until the mailed link is
		// visited; the Facebook path below stores 1 straight away.
		assertEquals(0, prefs.getAccountStatus());
		assertEquals(nickname, prefs.getNickName());
		assertEquals(nickname + "@mail.example", prefs.getUserName());
		assertEquals("Drinkler", prefs.getAuthenticator());
		// Only the SHA-1 of the password is kept in the preferences.
		assertEquals(DrinklerApplication.sha1("secret1"), prefs.getPassword());
		// The backend must now hold a confirmation link for the new nickname, which shows a mail
		// was sent.
		assertTrue(Backend.confirmLink(nickname) != null);
		// The OK result is set before the success dialog is dismissed, but the screen only
		// finishes after the dialog's OK.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		tapOk(done);
		assertTrue(register.isFinishing());
	}

	@Test
	public void takenNicknameIsRefusedByTheCheckAndByTheServer() throws Exception {
		String nickname = nick("taken");
		Backend.register(nickname, "secret1", false);
		// The nickname is checked in upper case while it was registered in its original case, so
		// the check must match without regard to case.
		RegisterActivity register = registerForm(nickname.toUpperCase());
		assertEquals(register.getString(R.string.nicknameIsUnavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(register.nextButton.isEnabled());

		// Next stays disabled, yet OK still submits the form; the server refuses it with a message
		// that names the nickname as it was typed.
		register.emailEdit.setText(nick("other") + "@mail.example");
		register.okButton.performClick();
		settle();
		assertEquals("The nickname " + nickname.toUpperCase() + " is taken.", ShadowToast.getTextOfLatestToast());
		// -1 is the status these tests read when no account is stored, so the refused registration
		// saved nothing.
		assertEquals(-1, new AppPreferences(register).getAccountStatus());
		assertFalse(register.isFinishing());
	}

	@Test
	public void registerFormStopsShortNicknameBadEmailAndDifferentOrShortPasswords() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		String nickname = nick("form");
		// Each row holds nickname, e-mail, password, confirmation and the name of the string
		// resource the expected error uses. The rows are checked in order: "abc" fails on the
		// nickname even with an empty e-mail, "someone@example" fails as an e-mail, secret1
		// against secret2 fails as a mismatch, and "short" (five characters) fails as too short
		// while "secret1" (seven) passes.
		String[][] cases = { { "abc", "", "secret1", "secret1", "validation_error_nickname" },
				{ nickname, "someone@example", "secret1", "secret1", "validation_error_email" },
				{ nickname, "someone@mail.example", "secret1", "secret2", "validation_error_password_mismatch" },
				{ nickname, "someone@mail.example", "short", "short", "error_invalid_password" } };
		for (String[] c : cases) {
			register.nicknameEdit.setText(c[0]);
			register.emailEdit.setText(c[1]);
			register.passwordEdit.setText(c[2]);
			register.confirmPasswordEdit.setText(c[3]);
			register.okButton.performClick();
			settle();
			// The string resource name from the row is turned into its id at run time, so the
			// table can hold names instead of R constants.
			int id = register.getResources().getIdentifier(c[4], "string", register.getPackageName());
			assertEquals(register.getString(id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			tapOk(ShadowAlertDialog.getLatestAlertDialog());
		}
		// None of the four refused forms may reach the server, so the backend must still report
		// the nickname as free.
		assertTrue(Backend.get("http://www.app-backend.example/mobile/getNickNameExists.php?nn=" + nickname).contains("\"value\": false"));

		// a nickname check that got no answer (network failure) reports it
		new NicknameCheckTask(register, nickname).onPostExecute(null);
		assertEquals(register.getString(R.string.error_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(register.nextButton.isEnabled());
	}

	/**
	 * Builds a Facebook user from a plain map; its username is what the registration and login
	 * code stores as the user name.
	 */
	static GraphUser facebookUser(String username) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", "Face " + username);
		values.put("username", username);
		values.put("link", "http://www.facebook.example/" + username);
		return GraphObject.Factory.create(values, GraphUser.class);
	}

	@Test
	public void registerWithFacebookMakesAnActiveAccount() throws Exception {
		String nickname = nick("fbreg");
		// The Facebook user name gets a ".fb" suffix, so the later check proves the stored user
		// name came from Facebook and not from the form.
		Request.setMeAnswer(facebookUser(nickname + ".fb"), null);
		RegisterActivity register = registerForm(nickname);
		register.nextButton.performClick();
		register.facebookButton.performClick();
		settle();

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.dialog_user_registration_success_message_other), shadowOf(done).getMessage());
		AppPreferences prefs = new AppPreferences(register);
		// A Facebook registration needs no mail confirmation: both the local status and the
		// backend's status are 1 right away.
		assertEquals(1, prefs.getAccountStatus());
		assertEquals("Facebook", prefs.getAuthenticator());
		assertEquals(nickname + ".fb", prefs.getUserName());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertTrue(Backend.get("https://www.cocktail-service.example/mobile/getUserAccountStatus.php?nn=" + nickname).contains("\"status\": 1"));
		tapOk(done);
		assertTrue(register.isFinishing());
	}

	@Test
	public void facebookRegistrationWithoutTheUserRegistersNothing() throws Exception {
		String nickname = nick("fbnone");
		// A null user with no error is treated as a failed connection and shows the network error
		// toast.
		Request.setMeAnswer(null, null);
		RegisterActivity register = registerForm(nickname);
		register.nextButton.performClick();
		register.facebookButton.performClick();
		settle();
		assertEquals(register.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());

		// When an error comes back, it wins even though a user is also given, and the Facebook
		// error toast is shown.
		Request.setMeAnswer(facebookUser(nickname + ".fb"), new FacebookRequestError("no such user"));
		register.facebookButton.performClick();
		settle();
		assertEquals(register.getString(R.string.facebook_error), ShadowToast.getTextOfLatestToast());
		// Neither failed attempt may store an account or register the nickname on the backend.
		assertEquals(-1, new AppPreferences(register).getAccountStatus());
		assertTrue(Backend.get("http://www.app-backend.example/mobile/getNickNameExists.php?nn=" + nickname).contains("\"value\": false"));
	}

	// ---- Log in ----

	/** Keeps what the tasks answer. */
	public static class Answers extends Activity implements ResultCallback {
		/**
		 * Results are kept in arrival order; the test reads them by index, so it relies on the
		 * five tasks answering in the order they were started.
		 */
		final List<JSONObject> got = new ArrayList<JSONObject>();

		@Override
		public void onResult(JSONObject result) {
			got.add(result);
		}
	}

	@Test
	public void tasksAnswerWhenStartedWithAPlainExecute() throws Exception {
		String nickname = nick("task");
		Backend.register(nickname, "secret1", true);
		// The id of the new review is what the rating task votes on; after one vote the answer
		// reports votes 1.
		int review = Backend.review(nickname, "Artillery", 4, "Task", "Tried it");
		Answers answers = start(Answers.class, new Intent());
		new AppPreferences(answers).setUserName(nickname + "@mail.example");
		String id = InstallationId.getInstallationId(answers);
		new NickNameCheckTask(answers, nickname, id).execute();
		new AccountStatusTask(answers, nickname, id).execute();
		// LoginTask gets the SHA-1 of the password, the same form the preferences keep.
		new LoginTask(answers, "Drinkler", nickname, DrinklerApplication.sha1("secret1")).execute();
		new RatingPostTask(new ReviewAdapter(answers, new Instruction[0]), answers, review, 1, false).execute();
		new ImageDownloadTask(answers, "gin_and_tonic.jpg").execute();
		settle();
		// Five answers means every task delivered its result to the callback when started with a
		// plain execute.
		assertEquals(5, answers.got.size());
		assertTrue(answers.got.get(0).getBoolean("value"));
		assertEquals(1, answers.got.get(1).getInt("status"));
		assertEquals("SUCCESS", answers.got.get(2).getString("result"));
		assertEquals(1, answers.got.get(3).getInt("votes"));
		assertEquals("SUCCESS", answers.got.get(4).getString("result"));
	}

	LoginActivity login(String nickname, String password) {
		// Starts a new login screen for each call, so each attempt in a test begins from a fresh
		// form.
		return login(start(LoginActivity.class, new Intent()), nickname, password);
	}

	/** Signs in with a Drinkler account on the login screen given. */
	LoginActivity login(LoginActivity login, String nickname, String password) {
		login.usernameInput.setText(nickname);
		login.drinklerButton.performClick();
		settle();
		// The password step runs only if the nickname step showed the password layout; otherwise
		// the helper returns whatever answer the nickname step left, such as the unknown-nickname
		// dialog.
		if (login.passwordLayout.getVisibility() == View.VISIBLE) {
			((EditText) login.findViewById(R.id.password)).setText(password);
			login.findViewById(R.id.sign_in_button).performClick();
			settle();
		}
		return login;
	}

	@Test
	public void logInWithDrinklerAccount() throws Exception {
		String nickname = nick("login");
		Backend.register(nickname, "secret1", true);
		LoginActivity login = login(nickname, "secret1");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		AppPreferences prefs = new AppPreferences(login);
		assertEquals(1, prefs.getAccountStatus());
		assertEquals(nickname, prefs.getNickName());
		assertEquals(DrinklerApplication.sha1("secret1"), prefs.getPassword());
	}

	void assertLoginDialog(LoginActivity login, int message, boolean closes) {
		// Checks the latest dialog's text, that the screen is still open while the dialog shows,
		// and whether OK closes it as the closes flag expects.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(message), shadowOf(dialog).getMessage());
		assertFalse(login.isFinishing());
		tapOk(dialog);
		assertEquals(closes, login.isFinishing());
	}

	@Test
	public void loginAnswersNewWrongPasswordUnknownAndLocked() throws Exception {
		String fresh = nick("new"), locked = nick("lock");
		Backend.register(fresh, "secret1", false);
		Backend.register(locked, "secret1", true);

		// Order matters for the locked account: three wrong passwords come first, so the fourth
		// attempt reports locked even with the right password and stores status 5. An unconfirmed
		// account closes the screen after OK; an unknown nickname keeps it open.
		assertLoginDialog(login(fresh, "secret1"), R.string.dialog_login_error_message_status_new, true);
		assertLoginDialog(login(nick("nobody"), "secret1"), R.string.dialog_login_error_message_username_doesnotexist, false);
		for (int i = 0; i < 3; i++)
			assertLoginDialog(login(locked, "wrong" + i), R.string.dialog_login_error_message_invalid_credentials, false);
		LoginActivity login = login(locked, "secret1");
		assertLoginDialog(login, R.string.dialog_login_error_message_status_locked, true);
		assertEquals(5, new AppPreferences(login).getAccountStatus());
	}

	@Test
	public void logInWithFacebook() throws Exception {
		String nickname = nick("fblog");
		// A null password registers an account that has only Facebook to sign in with.
		Backend.register(nickname, null, false);
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.usernameInput.setText(nickname);
		login.facebookButton.performClick();
		settle();

		// The toast joins the logged_in_as text and the nickname with one space.
		assertEquals(login.getString(R.string.logged_in_as) + " " + nickname, ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		AppPreferences prefs = new AppPreferences(login);
		assertEquals(1, prefs.getAccountStatus());
		assertEquals("Facebook", prefs.getAuthenticator());
		// The login's progress dialog must be dismissed once the Facebook login has succeeded.
		assertNoProgressShowing();
	}

	static void assertNoProgressShowing() {
		// Walks every dialog shown so far in the test and fails on any progress dialog still on
		// screen.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void facebookLoginOfUnconfirmedAccountShowsStatusNotProgress() throws Exception {
		String nickname = nick("fbnew");
		Backend.register(nickname, "secret1", false);
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.usernameInput.setText(nickname);
		login.facebookButton.performClick();
		settle();
		assertNoProgressShowing();
		// An unconfirmed account's Facebook login ends in the account-not-validated dialog, and OK
		// leaves the login screen open.
		assertLoginDialog(login, R.string.dialog_login_error_message_account_notvalidated, false);

		Request.setMeAnswer(null, null);
		login.facebookButton.performClick();
		settle();
		// A null user with no error shows the cannot-connect dialog, while a Facebook error shows
		// its message text as it came.
		assertEquals(login.getString(R.string.cannot_connect_to_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Request.setMeAnswer(Request.STAND_IN_USER, new FacebookRequestError("token expired"));
		login.facebookButton.performClick();
		settle();
		assertEquals("token expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(login.isFinishing());
	}

	// ---- "Please register" prompt ----

	ComponentDetailActivity daiquiri() throws Exception {
		// Opens the detail screen for the first row, position 0, of the Cocktail Daiquiri query,
		// with the database installed first.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.installDatabase();
		Intent intent = new Intent().putExtra("query", db.buildComponentQuery("Cocktail", "Daiquiri")).putExtra("position", 0);
		ComponentDetailActivity detail = start(ComponentDetailActivity.class, intent);
		settle();
		return detail;
	}

	@Test
	public void pleaseRegisterPromptLeadsToLoginOrRegistrationOrClosesTheLab() throws Exception {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).installDatabase();
		DesignLabActivity lab = start(DesignLabActivity.class, new Intent());
		// With no account stored, opening the lab brings up the please-register prompt.
		DialogPleaseRegisterActivity prompt = next(lab, DialogPleaseRegisterActivity.class);
		prompt.findViewById(R.id.btnOK).performClick();
		assertTrue(prompt.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the prompt's
		// result code is handed to the lab together with the request it answers.
		shadowOf(lab).receiveResult(shadowOf(lab).peekNextStartedActivityForResult().intent, shadowOf(prompt).getResultCode(), null);
		assertTrue(lab.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(lab).getNextStartedActivity().getComponent().getClassName());

		lab = start(DesignLabActivity.class, new Intent());
		prompt = next(lab, DialogPleaseRegisterActivity.class);
		prompt.findViewById(R.id.btnCancel).performClick();
		shadowOf(lab).receiveResult(shadowOf(lab).peekNextStartedActivityForResult().intent, shadowOf(prompt).getResultCode(), null);
		// Cancel also closes the lab, after a toast asking the user to register.
		assertEquals(lab.getString(R.string.toast_please_register_for_drinklab), ShadowToast.getTextOfLatestToast());
		assertTrue(lab.isFinishing());

		ComponentDetailActivity detail = daiquiri();
		detail.findViewById(R.id.imageSubmitPhoto).performClick();
		prompt = next(detail, DialogPleaseRegisterActivity.class);
		prompt.findViewById(R.id.btnOK).performClick();
		shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivityForResult().intent, shadowOf(prompt).getResultCode(), null);
		// From the photo button on a drink's detail screen, OK leads to registration rather than
		// to login.
		assertEquals(RegisterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- Rating screen: re-check status, resend the confirmation ----

	RateActivity rateScreen() throws Exception {
		ComponentDetailActivity detail = daiquiri();
		// A down and an up touch at (5, 5) on the rating bar act as a tap, and the detail screen
		// answers it by opening RateActivity.
		View stars = detail.findViewById(R.id.ratingBarMy);
		long t = SystemClock.uptimeMillis();
		stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		RateActivity rate = next(detail, RateActivity.class);
		settle();
		return rate;
	}

	@Test
	public void rateScreenResendsConfirmationAndEnablesRatingOnceConfirmed() throws Exception {
		String nickname = nick("rate");
		Backend.register(nickname, "secret1", false);
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.setUserName(nickname + "@mail.example");
		// Status 0 together with a stored user name makes the rate screen offer to resend the
		// confirmation, not to register.
		prefs.setAccountStatus(0);
		RateActivity rate = rateScreen();
		assertEquals(rate.getString(R.string.toast_account_new), ShadowToast.getTextOfLatestToast());
		assertEquals(rate.getString(R.string.resendVerificationEmail), rate.registerButton.getText().toString());
		assertFalse(rate.okButton.isEnabled());

		// The first link is read before the resend, so the backend log can be searched past it for
		// the link the resend mails.
		String first = Backend.confirmLink(nickname);
		rate.registerButton.performClick();
		settle();
		assertEquals(rate.getString(R.string.toast_email_sent), ShadowToast.getTextOfLatestToast());
		String link = Backend.log().substring(Backend.log().indexOf(first) + first.length());
		// The new link must carry the nickname as its nn parameter followed by another parameter.
		assertTrue(link.contains("nn=" + nickname + "&"));

		rate.recheckStatusButton.performClick();
		settle();
		// A recheck before the link is visited must leave rating disabled.
		assertFalse(rate.okButton.isEnabled());
		// Visiting the first link confirms the account on the backend; it is still valid after the
		// resend.
		assertTrue(Backend.get(first).contains("Account confirmed"));
		rate.recheckStatusButton.performClick();
		settle();
		assertEquals(rate.getString(R.string.toast_account_active), ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs.getAccountStatus());
		assertTrue(rate.okButton.isEnabled());
		assertTrue(rate.ratingBar.isEnabled());
		// Once active, the rate screen stores status 1, enables rating and hides the register
		// buttons.
		assertEquals(View.GONE, rate.registerButtonLayout.getVisibility());
		assertNoProgressShowing();
	}

	@Test
	public void loginFromRateScreenRefreshesIt() throws Exception {
		String nickname = nick("ratelog");
		Backend.register(nickname, "secret1", true);
		RateActivity rate = rateScreen();
		assertFalse(rate.okButton.isEnabled());
		rate.loginButton.performClick();
		Intent intent = shadowOf(rate).peekNextStartedActivityForResult().intent;
		// A negative request code would not deliver a result, so the login must be started with
		// one of 0 or more for the refresh to happen.
		assertTrue(shadowOf(rate).peekNextStartedActivityForResult().requestCode >= 0);
		LoginActivity login = login(next(rate, LoginActivity.class), nickname, "secret1");
		// Handing the login's OK result back makes the rate screen recheck and enable its OK
		// button.
		shadowOf(rate).receiveResult(intent, shadowOf(login).getResultCode(), null);
		assertTrue(rate.okButton.isEnabled());
	}

	// ---- Post a status to Facebook ----

	@Test
	public void postStatusToFacebook() throws Exception {
		// With Facebook as the stored authenticator, the status screen opens logged in to
		// Facebook.
		new AppPreferences(RuntimeEnvironment.getApplication()).setAuthenticator("Facebook");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFacebookStatusActivity.class)
				.putExtra("id", 2).putExtra("name", "Daiquiri").putExtra("imageName", "daiquiri.jpg");
		EditFacebookStatusActivity edit = start(EditFacebookStatusActivity.class, intent);
		assertEquals(edit.getString(R.string.logged_into_facebook_as) + " Stand-in User", ShadowToast.getTextOfLatestToast());
		// The prefilled status names the drink and links to its image, built from the name and
		// imageName extras.
		String status = "I am currently reviewing a Daiquiri using my Drinkler mobile application. "
				+ "http://www.cocktails.example/drink_images/daiquiri.jpg";
		assertEquals(status, edit.statusField.getText().toString());

		edit.findViewById(R.id.btnSubmit).performClick();
		// The first tap on Submit shows no dialog; only after the second does the posted
		// confirmation appear, ending with the post id.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		edit.findViewById(R.id.btnSubmit).performClick();
		AlertDialog posted = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(posted).getMessage().toString().startsWith("Posted to Facebook: " + status + " (post "));
		tapOk(posted);
		assertTrue(edit.isFinishing());
	}
}
