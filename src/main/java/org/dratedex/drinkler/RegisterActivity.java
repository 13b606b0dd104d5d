/*
 * Registers a user account with the server, either with a nickname plus an optional email and
 * password, or with a nickname and a Facebook identity. The screen has three panels, and only the
 * nickname panel is visible at first. Listeners built with this activity switch between panels,
 * check the nickname and start registration. submitRegistration validates the fields, shows a
 * progress dialog and posts the parameters through RegisterTask. submitFacebookRegistration skips
 * validation and posts the Facebook user name and authenticator URL instead. onRegistrationResult
 * handles the server reply, and onCreate restores or creates the active Facebook session, to which
 * onActivityResult forwards results.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;

public class RegisterActivity extends Activity {

	protected EditText nicknameEdit;
	protected EditText emailEdit;
	protected EditText passwordEdit;
	protected EditText confirmPasswordEdit;
	protected Button checkNicknameButton;
	protected Button nextButton;
	protected Button backToNameButton;
	protected Button okButton;
	protected Button cancelButton;
	protected ImageButton facebookButton;
	protected ImageButton drinklerButton;
	protected LinearLayout nickNameLayout;
	protected LinearLayout selectAuthenticatorLayout;
	protected LinearLayout registerDrinklerLayout;
	protected boolean submitting = false;
	protected boolean checkedNickname = false;
	/**
	 * nicknameTaken and nicknameAvailable together decide in onRegistrationResult whether the OK
	 * button is clickable: only when available is true and taken is false.
	 */
	boolean nicknameTaken = false;
	boolean nicknameAvailable = false;
	/**
	 * When true, onRegistrationResult shows no toast for the registration reply.
	 */
	boolean silent = false;
	protected AppPreferences accountStatus = null;
	/**
	 * Static and shared by all instances; both submit methods assign it, and onBackPressed
	 * dismisses and clears it.
	 */
	protected static ProgressDialog progressDialog;
	
	// Callback for the Facebook session
	private com.facebook.Session.StatusCallback sessionCallback = null;

	protected NicknameCheckTask nicknameTask = null;
	
	protected void submitRegistration() {

		// Returns without sending anything when validation fails, since validateInput has already
		// shown its error dialog.
		if (!validateInput()) {
			return;
		}

		progressDialog = ProgressDialog.show(RegisterActivity.this, getString(R.string.register),
				getString(R.string.registering_your_account));

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

		String emailString = emailEdit.getText().toString();
		String passwordString = passwordEdit.getText().toString();
		String nickName = nicknameEdit.getText().toString();
		String id = InstallationId.getInstallationId(RegisterActivity.this);

		// Credentials are always there
		nvps.add(new BasicNameValuePair("a", id));
		// The key is the SHA-1 of the installation id with a fixed suffix appended, the same
		// scheme the Facebook path uses.
		String hashInput = id + "YOUR_API_KEY";
		String hash = DrinklerApplication.sha1(hashInput);
		nvps.add(new BasicNameValuePair("key", hash));
		nvps.add(new BasicNameValuePair("au", "Drinkler"));
		
		// Nickname
		if (nickName != null && nickName.length() >= 4) {
			nvps.add(new BasicNameValuePair("nn", nickName));
		}

		// Username and password if any
		if (emailString != null && emailString.length() >= 5) {
			nvps.add(new BasicNameValuePair("un", emailString));
			if (passwordString != null && passwordString.length() > 5) {
				String passString = DrinklerApplication.sha1(passwordString);
				nvps.add(new BasicNameValuePair("pw", passString));
			}
		}

		NameValuePair[] postParameters = nvps.toArray(new NameValuePair[] {});

		new RegisterTask(RegisterActivity.this).execute(postParameters);
	}
	
	/**
	 * Submits registration after authentication with Facebook.
	 * @param username The username associated with the Facebook account.
	 * @param authenticatorUrl The authenticator URL sent along with the registration.
	 */
	protected void submitFacebookRegistration(String username, String authenticatorUrl) {

		// Unlike submitRegistration, this path does not call validateInput, so the only nickname
		// check here is the four-character minimum.
		progressDialog = ProgressDialog.show(RegisterActivity.this, getString(R.string.register),
				getString(R.string.registering_your_account));

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

		String nickName = nicknameEdit.getText().toString();
		String id = InstallationId.getInstallationId(RegisterActivity.this);

		// Credentials are always there
		nvps.add(new BasicNameValuePair("a", id));
		String hashInput = id + "YOUR_API_KEY";
		String hash = DrinklerApplication.sha1(hashInput);
		nvps.add(new BasicNameValuePair("key", hash));
		nvps.add(new BasicNameValuePair("au", "Facebook"));
		nvps.add(new BasicNameValuePair("aurl", authenticatorUrl));
		nvps.add(new BasicNameValuePair("un", username));
		
		// Nickname
		if (nickName != null && nickName.length() >= 4) {
			nvps.add(new BasicNameValuePair("nn", nickName));
		}

		NameValuePair[] postParameters = nvps.toArray(new NameValuePair[] {});

		new RegisterTask(RegisterActivity.this).execute(postParameters);
	}

	/**
	 * Processes the registration response: updates the OK button and shows the server message.
	 * 
	 * @param json
	 *            The server response.
	 */
	protected void onRegistrationResult(JSONObject json) {
		// Clickability is reset from the two nickname flags on every reply, before the reply
		// itself is inspected.
		okButton.setClickable(nicknameAvailable && !nicknameTaken);
		
		try {
			// A null reply shows nothing. A toast appears only when silent is false and the action
			// equals postMobileUserRegistration, ignoring case. A missing action or message key
			// throws JSONException, which is logged.
			String action = json == null ? null : json.getString("action");
			if (json != null && !this.silent && action.equalsIgnoreCase("postMobileUserRegistration")) {
				Toast.makeText(RegisterActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Log.e("kkd", e.getMessage());
		}

	}
	
	protected boolean isValidEmail(String s) {
		boolean isValidEmail = false;
		String[] emailParts = s.split("@");
		if (emailParts.length == 2) {
			String[] domainParts = emailParts[1].split("\\.");
			if (domainParts.length >= 2) {
				if (domainParts[0].length() >= 2) {
					isValidEmail = true;
				}
			}

		}

		return isValidEmail;
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows one error dialog. The order
	 * is: nickname under four characters, nickname with a forbidden character, non-empty email
	 * failing isValidEmail, passwords that differ, and non-empty password under six characters. An
	 * empty email and two empty passwords pass, so both are optional here.
	 */
	protected boolean validateInput() {

		boolean returnValue = true;
		if (nicknameEdit.getText().toString().length() < 4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.validation_error_nickname))
					.setPositiveButton(R.string.ok, new IgnoreClickListener(this));
			builder.show();
			returnValue = false;
		} else if (hasInvalidCharacters(nicknameEdit.getText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.validation_error_nickname))
					.setPositiveButton(R.string.ok, new RegisterErrorCloseListener(this));
			builder.show();
			returnValue = false;
		} else if (emailEdit.getText().toString().length() > 0 && !isValidEmail(emailEdit.getText().toString())) {
			returnValue = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.validation_error_email)).setPositiveButton(R.string.ok,
					new AcknowledgeClickListener(this));
			builder.show();
		} else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			returnValue = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.validation_error_password_mismatch)).setPositiveButton(R.string.ok,
					new RetryClickListener(this));
			builder.show();
		} else if (passwordEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() < 6) {
			returnValue = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.error_invalid_password)).setPositiveButton(R.string.ok,
					new RetryClickListener(this));
			builder.show();
		}

		return returnValue;
	}
	
	/**
	 * Flags any colon, semicolon or double quote; the three tests are OR-ed together, so a
	 * nickname such as ab:c returns true.
	 */
	protected boolean hasInvalidCharacters(String input) {
		boolean hasInvalidChar = false;
		
		// Check for the following characters/strings
		hasInvalidChar = input.contains(":");
		hasInvalidChar |= input.contains(";");
		hasInvalidChar |= input.contains("\"");
		
		return hasInvalidChar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forward result to current active session
		com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Report back to the calling activity
		setResult(RESULT_OK);
		super.onBackPressed();

		// The dialog field is static, so it is dismissed and set to null here so that no later
		// instance finds a stale dialog.
		if (RegisterActivity.progressDialog != null) {
			RegisterActivity.progressDialog.dismiss();
			RegisterActivity.progressDialog = null;
		}
		
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// Get the app preferences
		accountStatus = new AppPreferences(this);

		// Pick apart the UI components so they can be retrieved from their respective listeners
		this.nicknameEdit = (EditText) findViewById(R.id.editNickName);
		this.emailEdit = (EditText) findViewById(R.id.editEmail);
		this.passwordEdit = (EditText) findViewById(R.id.editPassword);
		this.confirmPasswordEdit = (EditText) findViewById(R.id.editPassword2);
		this.checkNicknameButton = (Button) findViewById(R.id.btnCheckNickName);
		this.nextButton = (Button) findViewById(R.id.btnNext);
		this.backToNameButton = (Button) findViewById(R.id.btnBackToNameSelection);
		this.okButton = (Button) findViewById(R.id.btnOk);
		this.cancelButton = (Button) findViewById(R.id.btnCancel);
		this.facebookButton = (ImageButton) findViewById(R.id.imageButtonFacebook);
		this.drinklerButton = (ImageButton) findViewById(R.id.imageButtonDrinkler);
		this.nickNameLayout = (LinearLayout) findViewById(R.id.nickNameLayout);
		this.selectAuthenticatorLayout = (LinearLayout) findViewById(R.id.selectAuthenticatorLayout);
		this.registerDrinklerLayout = (LinearLayout) findViewById(R.id.registerDrinklerLayout);
		
		// Show only the first panel
		nickNameLayout.setVisibility(View.VISIBLE);
		selectAuthenticatorLayout.setVisibility(View.GONE);
		registerDrinklerLayout.setVisibility(View.GONE);
		
		this.nicknameEdit.addTextChangedListener(new InputLengthWatcher(this));
		
		// Set up UI listeners
		this.checkNicknameButton.setOnClickListener(new NicknameCheckClickListener(this));
		this.emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
		
		this.nextButton.setOnClickListener(new ShowAuthenticatorPanelClickListener(this));
		this.backToNameButton.setOnClickListener(new ShowNicknamePanelClickListener(this));
		
		this.okButton.setOnClickListener(new RegisterClickListener(this));
		this.cancelButton.setOnClickListener(new CancelClickListener(this));		
		
		this.facebookButton.setOnClickListener(new FacebookLoginClickListener(this));
		this.drinklerButton.setOnClickListener(new DrinklerLoginClickListener(this));

		// Facebook
		com.facebook.Session session = com.facebook.Session.getActiveSession();

		// A session is built only when none is active: first from the saved state, otherwise as a
		// new one, and then it is made the active session. It is opened for reading at once only
		// in state CREATED_TOKEN_LOADED, where a cached token has been loaded.
		if (session == null) {
			if (savedInstanceState != null) {
				session = com.facebook.Session.restoreSession(this, null, sessionCallback, savedInstanceState);
			}
			if (session == null) {
				session = new com.facebook.Session(this);
			}
			com.facebook.Session.setActiveSession(session);
			if (session.getState().equals(com.facebook.SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new com.facebook.Session.OpenRequest(this).setCallback(sessionCallback));
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/UlVpNrHx_Aw");
	}
	
	/**
	 * onRestart, onStart and onResume each replace accountStatus with a new AppPreferences, so
	 * returning to this activity rebuilds it up to three times in a row.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Get the app preferences
		accountStatus = new AppPreferences(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Get the app preferences
		accountStatus = new AppPreferences(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Get the app preferences
		accountStatus = new AppPreferences(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
