/*
 * Runs the sign-in screen: the user names a nickname, then either enters a password for an app
 * account or goes through a Facebook session. checkNickname records the chosen login type and
 * starts a nickname lookup, and attemptLogin validates the form, hashes the password and starts a
 * login request. Every reply arrives in onResult, which routes it by its "action" field to one
 * handler. The fields loginType, nickNameExists, loginTask and password carry state between these
 * steps, and an account status of 1 ends the screen with RESULT_OK.
 */
package org.dratedex.drinkler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.image.LoginTask;
import org.dratedex.drinkler.image.NickNameCheckTask;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;

/**
 * A login screen that offers login via username/password or via Facebook.
 */
public class LoginActivity extends FragmentActivity implements ResultCallback {

	// Value for the username and password at the time of the login attempt.
	private String username;
	/**
	 * Holds the typed password until attemptLogin replaces it with its SHA-1 hash, so the value
	 * handleLoginResult saves to preferences is the hash.
	 */
	private String password;

	// UI references.
	EditText usernameInput;
	private EditText passwordInput;
	/**
	 * loginForm and loginStatus are swapped by showProgress: the form shows while idle and the
	 * status view while a login request runs.
	 */
	View loginForm;
	View loginStatus;
	private TextView statusMessage;

	protected ImageButton facebookButton;
	protected ImageButton drinklerButton;

	protected LinearLayout passwordLayout;
	/**
	 * Set from the "value" field of a successful nickname lookup; updatePasswordLayout shows the
	 * password row only while this is true.
	 */
	protected boolean nickNameExists = false;

	/**
	 * Either "Drinkler" or "Facebook", as passed to checkNickname; it stays null until the first
	 * check, and a null type keeps the password row hidden.
	 */
	protected String loginType = null;;
	/**
	 * Non-null only from the moment attemptLogin starts a request until onResult receives a reply,
	 * which stops a second login from starting in between.
	 */
	private LoginTask loginTask = null;
	
	/**
	 * Static, so every instance of this screen shares it; onResult dismisses it and clears the
	 * reference whenever it is set.
	 */
	protected static ProgressDialog progressDialog;

	// STUFF FOR FACEBOOK INTEGRATION
	private Session.StatusCallback statusCallback = null;

	/**
	 * THIS METHOD HANDLES THE RESPONSE FROM THE ACCOUNT STATUS API CALL
	 */
	private void handleAccountStatus(JSONObject json) {

		try {

			AppPreferences prefs = new AppPreferences(this);

			// The status is saved before any branch runs, so preferences keep it even when an
			// error dialog follows; a missing "status" key throws and skips straight to the catch.
			prefs.setAccountStatus(json.getInt("status"));

			// Four outcomes: -1 is an unknown nickname, 0 an unvalidated account, 1 an active
			// account, and any other number shows the unknown-error dialog.
			if (prefs.getAccountStatus() == -1) {
				// USERNAME DOESNT EXIST
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_login_error_title));
				builder.setMessage(
						getString(R.string.dialog_login_error_message_username_doesnotexist))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new LoginUnknownUserDismissListener(
										this));

				builder.show();

				/**
				 * User account does not exist.
				 */
			} else if (prefs.getAccountStatus() == 0) {

				// USER HAS NOT VALIDATED
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_login_error_title));
				builder.setMessage(
						getString(R.string.dialog_login_error_message_account_notvalidated))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new LoginNotValidatedDismissListener(
										this));

				builder.show();

				/**
				 * User account exists but has not been validated.
				 */
			} else if (prefs.getAccountStatus() == 1) {

				// Only an active account closes the screen and hands RESULT_OK back to the
				// activity that started it.
				setResult(Activity.RESULT_OK);
				finish();
				/**
				 * User account has been validated and is active.
				 */
			} else {

				// UNKNOWN ERROR BLOCK
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_login_error_title));
				builder.setMessage(
						getString(R.string.dialog_login_error_message_account_unknown_error))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new LoginAuthErrorDismissListener(
										this));

				builder.show();

				/**
				 * AN unknown error has occured.
				 */
			}

		} catch (JSONException e) {

			// A malformed reply is only logged; onResult has already hidden the progress view, so
			// the form reappears with no dialog.
			Log.e("kkD", e.getMessage());

		}

	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {

		// On API 13 and later both views cross-fade over the platform's short animation time, and
		// each fade listener is given the same show flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Both views are made visible before their alpha animations start, otherwise the view
			// being faded in would stay hidden for the whole fade.
			loginStatus.setVisibility(View.VISIBLE);
			loginStatus
					.animate()
					.setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(
							new LoginProgressFadeListener(
									this, show));

			loginForm.setVisibility(View.VISIBLE);
			loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new LoginFormFadeListener(this, show));
		} else {

			// Older platforms skip the animation and switch visibility directly, so exactly one of
			// the two views is shown.
			loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
			loginForm.setVisibility(show ? View.GONE : View.VISIBLE);

		}

	}

	/**
	 * Handles the nickname lookup reply. An "ERROR" result and a "value" of false both show the
	 * unknown-user dialog, though with different dismiss listeners. A "value" of true continues
	 * the login type chosen in checkNickname, and a reply with neither result string does nothing.
	 */
	private void handleNicknameExists(JSONObject json) {
		try {

			if (json.has("result")
					&& json.getString("result").equalsIgnoreCase("ERROR")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_login_error_title));
				builder.setMessage(
						getString(R.string.dialog_login_error_message_username_doesnotexist))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new LoginUnknownUserDismissListener(
										LoginActivity.this));

				builder.show();

			} else if (json.has("result")
					&& json.getString("result").equalsIgnoreCase("SUCCESS")) {

				// getBoolean throws if "value" is absent, which lands in the catch and leaves the
				// screen unchanged.
				nickNameExists = json.getBoolean("value");

				if (nickNameExists == false) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_login_error_title));
					builder.setMessage(
							getString(R.string.dialog_login_error_message_username_doesnotexist))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new LoginNicknameNotFoundDismissListener(
											LoginActivity.this));

					builder.show();
				} else {

					// checkNickname sets loginType before it starts the lookup; the
					// case-insensitive match picks the password path or the Facebook path.
					if(loginType.equalsIgnoreCase("Drinkler"))
					{  
					// For an app account only the password row is revealed and focused; the actual
					// request waits until attemptLogin runs.
					updatePasswordLayout();
					passwordInput.requestFocus();
					}else if(loginType.equalsIgnoreCase("Facebook")){
						
						  // The Facebook status callback is created here, once the nickname is
						  // known to exist.
						  statusCallback = new LoginFacebookSessionCallback(this);
						  Session session = Session.getActiveSession();
						  // An opened or closed session is replaced: openActiveSession creates a
						  // new active session and may show the login UI. Otherwise the existing
						  // session is opened for read with the callback attached.
						  if (session.isOpened() || session.isClosed()) {
							  Session.openActiveSession(this, true, statusCallback);
			                } else {
			                	Session.OpenRequest req = new Session.OpenRequest(this); 
			                	session.openForRead(req.setCallback(statusCallback));
			                }
						  
								
					}
					
					
				}

			}

		} catch (JSONException e) {
			Log.e("kkD", e.getMessage());
		}
	}

	/**
	 * THIS METHOD HANDLES THE RESPONSE FROM THE LOGIN API CALL
	 */
	private void handleLoginResult(JSONObject json) {

		try {
			if (json.has("result")
					&& json.getString("result").equalsIgnoreCase("ERROR")) {
				AlertDialog.Builder builder;

				// The nickname field gets focus so the user can correct the entry after closing
				// the dialog.
				usernameInput.requestFocus();

				builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_login_error_title));
				builder.setMessage(
						getString(R.string.dialog_login_error_message_invalid_credentials))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new LoginFieldErrorDismissListener(
										LoginActivity.this));

				builder.show();

			} else if (json.has("result")
					&& json.getString("result").equalsIgnoreCase("SUCCESS")) {

				// Both "status" and "nickName" are read before anything is saved, so a reply
				// missing either leaves preferences untouched.
				int status = json.getInt("status");
				String nickName = json.getString("nickName");

				AppPreferences prefs = new AppPreferences(this);

				prefs.setAccountStatus(status);
				prefs.setNickName(nickName);
				// The username comes from the field's current text rather than the snapshot taken
				// in attemptLogin.
				prefs.setUserName(usernameInput.getText().toString());
				// password holds the SHA-1 hash set in attemptLogin, so the hash, not the typed
				// text, is stored.
				prefs.setPassword(password);

				AlertDialog.Builder builder;
				// Status 0 shows the new-account dialog and 1 finishes with RESULT_OK. 5 and 8
				// both show the locked message, 9 the banned message, and any other value the
				// unknown-status dialog. For example, a status of 8 gets the same text and close
				// listener as 5.
				switch (status) {
				case 0: // NEW
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_login_error_title));
					builder.setMessage(
							getString(R.string.dialog_login_error_message_status_new))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new LoginQuitDismissListener(
											LoginActivity.this));

					builder.show();
					break;
				case 1: // ACTIVE -- WE'RE GOOD TO GO.

					// Only status 1 leaves the screen; every other status keeps it open behind a
					// dialog.
					setResult(Activity.RESULT_OK);
					finish();

					break;
				case 5: // LOCKED OUT

					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_login_error_title));
					builder.setMessage(
							getString(R.string.dialog_login_error_message_status_locked))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new LoginCloseDismissListener(
											LoginActivity.this));

					builder.show();
					break;
				case 8: // ALSO SHOWN AS LOCKED OUT

					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_login_error_title));
					builder.setMessage(
							getString(R.string.dialog_login_error_message_status_locked))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new LoginCloseDismissListener(
											LoginActivity.this));

					builder.show();
					break;
				case 9: // BANNED
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_login_error_title));
					builder.setMessage(
							getString(R.string.dialog_login_error_message_status_banned))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new LoginExitDismissListener(
											LoginActivity.this));

					builder.show();
					break;
				default: // UNKNOWN STATUS

					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_login_error_title));
					builder.setMessage(
							getString(R.string.dialog_login_error_message_status_unknown))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.ok),
									new LoginBackDismissListener(
											LoginActivity.this));

					builder.show();
					break;
				}

			} else {

				// A reply whose "result" is missing or is neither ERROR nor SUCCESS is only logged
				// and leaves the form as is.
				Log.e("kkx",
						"something wierd has happened while logging in.");

			}
		} catch (JSONException e) {
			Log.e("kkD", e.getMessage());
		}

	}

	
	/* 
	 * CALLBACK FOR THE API CALL
	 * 
	 * @see org.dratedex.drinkler.network.ResultCallback#onResult(org.json.JSONObject)
	 */
	@Override
	public void onResult(JSONObject result) {

		// The task reference, progress view and shared dialog are cleared before the reply is
		// parsed, so a new attemptLogin can run even if this reply turns out to be bad.
		loginTask = null;
		showProgress(false);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		try {
			if (result != null) {
				// The "action" echoed in the reply names the request it answers and picks the
				// handler. An unrecognised action is ignored, a missing one throws into the catch,
				// and a null result only shows the network-error toast.
				if (result.getString("action").equalsIgnoreCase(
						"getUserAccountStatus.php")) {

					handleAccountStatus(result);

				} else if (result.getString("action").equalsIgnoreCase(
						"postUserLogin.php")) {

					handleLoginResult(result);

				} else if (result.getString("action").equalsIgnoreCase(
						"getNickNameExists.php")) {

					handleNicknameExists(result);

				}
			} else {
				// NETWORK ERROR
				Toast.makeText(this, getString(R.string.error_network),
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Log.e("kkD", e.getMessage());
		}

	}

	
	/**
	 * Starts a login of the given type ("Drinkler" or "Facebook", by the comparisons in this
	 * class). The type is stored before the length check, so even a rejected attempt changes which
	 * path a later lookup reply takes.
	 */
	public void checkNickname(String type) {

		String u = usernameInput.getText().toString();
		loginType = type;
		
		// Nicknames under four characters never reach the network: "abc" shows the
		// missing-nickname dialog, while "abcd" starts the lookup.
		if(u.length() < 4)
		{  
		// USERNAME IS TOO SHORT		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.dialog_login_missing_nickname_title));
		String msg = getString(R.string.dialog_login_error_message_username);
		// Only the message differs for Facebook; the title and dismiss listener stay the same.
		if(type.equalsIgnoreCase("Facebook"))
		{
			msg = getString(R.string.dialog_login_error_message_username_facebook);
		}
		builder.setMessage(
				msg)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new LoginMissingFieldDismissListener(this));

		builder.show();
		
		}else{
			
			// go check to see if the username exists
			NickNameCheckTask nickNameCheckTask = new NickNameCheckTask(
					this, u, InstallationId.getInstallationId(this));
			// The task is given this activity, whose onResult handles replies carrying the
			// "getNickNameExists.php" action.
			nickNameCheckTask.execute(new Void[0]);
		}
		
	}

	/**
	 * The password row is visible only when the last lookup found the nickname and the type is
	 * "Drinkler"; a Facebook type, an unknown nickname or a null type all hide it.
	 */
	public void updatePasswordLayout() {

		if (loginType != null) {
			if (nickNameExists && loginType.equalsIgnoreCase("Drinkler")) {
				passwordLayout.setVisibility(View.VISIBLE);
			} else {
				passwordLayout.setVisibility(View.GONE);
			}
		} else {
			passwordLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (missing fields, short password), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {

		// While a request is in flight this returns at once, until onResult clears loginTask.
		if (loginTask != null) {
			return;
		}

		// Reset errors.
		usernameInput.setError(null);
		passwordInput.setError(null);

		// Store values at the time of the login attempt.
		username = usernameInput.getText().toString();
		// Both values are snapshotted, so later edits to the fields do not change what is
		// validated and sent.
		password = passwordInput.getText().toString();

		AppPreferences prefs = new AppPreferences(this);

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(password)) {
			passwordInput.setError(getString(R.string.error_field_required));
			focusView = passwordInput;
			cancel = true;
		} else if (password.length() < 6) {
			// At least six characters are required; for example "abc12" has five and is rejected
			// before any request.
			passwordInput.setError(getString(R.string.error_invalid_password));
			focusView = passwordInput;
			cancel = true;
		}

		// Check for a valid username.
		if (TextUtils.isEmpty(username)) {
			// The username is checked after the password, so when both fail the focus lands on the
			// username field.
			usernameInput.setError(getString(R.string.error_field_required));
			focusView = usernameInput;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			statusMessage.setText(R.string.login_progress_signing_in);
			showProgress(true);

			// The plain password is replaced by its SHA-1 hash before the task starts, so only the
			// hash is passed to the task and later stored.
			password = DrinklerApplication.sha1(password);

			loginTask = new LoginTask(this, "Drinkler", username, password);

			loginTask.execute(new Void[0]);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result is forwarded to the active Facebook session so that an authorisation started
		// by openForRead or openActiveSession can finish.
		Session.getActiveSession().onActivityResult(this,requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The username snapshot starts empty, so the nickname field opens blank.
		username = "";
	
		usernameInput = (EditText) findViewById(R.id.username);
		usernameInput.setText(username);
		passwordInput = (EditText) findViewById(R.id.password);

		loginForm = findViewById(R.id.login_form);
		loginStatus = findViewById(R.id.login_status);
		statusMessage = (TextView) findViewById(R.id.login_status_message);

		facebookButton = (ImageButton) findViewById(R.id.imageButtonFacebook);
		drinklerButton = (ImageButton) findViewById(R.id.imageButtonDrinkler);
		passwordLayout = (LinearLayout) findViewById(R.id.layoutPassword);

		drinklerButton.setOnClickListener(new LoginDrinklerClickListener(this));
		facebookButton.setOnClickListener(new LoginFacebookClickListener(this));
		findViewById(R.id.sign_in_button).setOnClickListener(
				new LoginSignInClickListener(this));

		// STUFF TO INITIALIZE FACEBOOK SESSION
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);			      

		
		Session session  = Session.getActiveSession();
				
		// A Facebook session is prepared only when none is active yet. A session saved in the
		// instance state is restored, otherwise a new one is created, and either becomes the
		// active session.
		if (session == null) {
        if (savedInstanceState != null) {
            session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
        }
        if (session == null) {
            session = new Session(this);
        }
        Session.setActiveSession(session);
        // A session that loaded a cached token is opened for read at once, so a returning Facebook
        // user gets no login UI here.
        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
        	  Session.OpenRequest req = new Session.OpenRequest(this);             	
        	session.openForRead(req.setCallback(statusCallback));
        }
    }

		// Set up the login form.
		usernameInput.requestFocus();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String videoUrl = "http://youtu.be/UlVpNrHx_Aw";
		// Menu handling is shared by the whole app; this screen only supplies its own help video
		// link.
		return DrinklerApplication.handleMenuItemWithUrl(this, item, videoUrl);
	}
	
	
}
