/*
 * Shows the rating form for one recipe passed in by the launching intent, and enables or disables
 * the form according to the account status held in the app preferences. onCreate binds the views
 * and calls updateViews to prefill any saved rating and set each view's state. It then attaches
 * listeners that are each built with this activity. When the stored status is 0, it also shows a
 * progress dialog and starts AccountStatusTask with the stored user name and the installation id.
 * updateViews runs again whenever a launched activity returns, so the form state is recomputed
 * then.
 */
package org.dratedex.drinkler;

import android.app.Activity;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dratedex.drinkler.data.Recipe;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;

public class RateActivity extends Activity {

	protected Button registerButton;
	protected Button loginButton;
	protected Button recheckStatusButton;
	protected RatingBar ratingBar;
	protected EditText titleEdit;
	protected EditText reviewEdit;
	protected Button okButton;
	protected Button cancelButton;
	/**
	 * Set to true in onCreate just before the account status task starts; nothing in this class
	 * sets it back to false.
	 */
	protected boolean checkingAccount = false;
	protected Recipe component = null;
	/**
	 * Static, so one dialog reference is shared by all instances of this activity; onCreate
	 * assigns it only when it starts the status check.
	 */
	protected static ProgressDialog progressDialog;
	protected TextView unregisteredMessage = null;
	protected RelativeLayout registerButtonLayout = null;
	AppPreferences accountStatus = null;

	/**
	 * Prefills the form and then sets visibility and enabled state by account status. The rating
	 * fields are copied only when the recipe has a rating title, so a recipe without one leaves
	 * the inputs as the layout defines them. Status -1 shows the unregistered message and the
	 * register buttons. Status 0 swaps in the verification text and relabels the register button
	 * to resend the email. Status 1 hides both and enables every input. Statuses 5, 8 and 9 show
	 * the restricted notice with the buttons hidden. Any other value matches no case and leaves
	 * the views unchanged.
	 */
	final void updateViews() {
		if (component.getRatingTitle() != null) {
			titleEdit.setText(component.getRatingTitle());
			reviewEdit.setText(component.getRatingDescription());
			ratingBar.setRating(component.getRatingScore());
		}
		
		// Only an account status of 1 may rate
		switch(accountStatus.getAccountStatus()) {
			case -1: 
				unregisteredMessage.setVisibility(View.VISIBLE);
				registerButtonLayout.setVisibility(View.VISIBLE);
				ratingBar.setClickable(false);
				ratingBar.setEnabled(false);
				titleEdit.setEnabled(false);
				reviewEdit.setEnabled(false);
				okButton.setEnabled(false);
				break;
			case 0:
				unregisteredMessage.setText(R.string.please_verify_your_registration);
				unregisteredMessage.setVisibility(View.VISIBLE);
				registerButtonLayout.setVisibility(View.VISIBLE);
				registerButton.setText(R.string.resendVerificationEmail);
				ratingBar.setClickable(false);
				ratingBar.setEnabled(false);
				titleEdit.setEnabled(false);
				reviewEdit.setEnabled(false);
				okButton.setEnabled(false);
				break;
			case 1: 
				unregisteredMessage.setVisibility(View.GONE);
				registerButtonLayout.setVisibility(View.GONE);
				ratingBar.setClickable(true);
				ratingBar.setEnabled(true);
				titleEdit.setEnabled(true);
				// Focus moves to the title only in the enabled case, after the field has been
				// enabled.
				titleEdit.requestFocus();
				reviewEdit.setEnabled(true);
				okButton.setEnabled(true);
				break;
			case 5: 
			case 8: 
			case 9: 
				unregisteredMessage.setText(R.string.restricted_user_notice);
				unregisteredMessage.setVisibility(View.VISIBLE);
				registerButtonLayout.setVisibility(View.GONE);
				registerButton.setText(R.string.resendVerificationEmail);
				ratingBar.setClickable(false);
				ratingBar.setEnabled(false);
				titleEdit.setEnabled(false);
				reviewEdit.setEnabled(false);
				okButton.setEnabled(false);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Refresh the screen
		updateViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry the recipe as a Serializable under the key comp; without extras or
		// that key, a later call on extras or component throws a NullPointerException.
		component = (Recipe) extras.getSerializable("comp");
		accountStatus = new AppPreferences(this);
		// The title is the rating string resource with the recipe name appended directly; no
		// separator is added here.
		setTitle(getString(R.string.rating) + component.getName());
		
		unregisteredMessage = (TextView) findViewById(R.id.textUnregisteredMsg);
		registerButtonLayout = (RelativeLayout) findViewById(R.id.registerButtonLayout);
		registerButton = (Button) findViewById(R.id.btnRegister);
		loginButton = (Button) findViewById(R.id.btnLogin);
		recheckStatusButton = (Button) findViewById(R.id.btnRecheckStatus);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		titleEdit = (EditText) findViewById(R.id.editTitle);
		reviewEdit = (EditText) findViewById(R.id.editTextRating);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		
		// Must run after every findViewById above, because updateViews reads all of these view
		// fields.
		updateViews();

		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		registerButton.setOnClickListener(new ResendOrRegisterClickListener(this));
		recheckStatusButton.setOnClickListener(new AccountStatusClickListener(this));
		okButton.setOnClickListener(new SubmitRatingClickListener(this));
		cancelButton.setOnClickListener(new CloseClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));

		// Check the user status
		if (accountStatus.getAccountStatus() == 0) {
			// Only status 0 triggers a server recheck; the task receives the user name first and
			// the installation id second, in that array order.
			checkingAccount = true;
			progressDialog = ProgressDialog.show(RateActivity.this, "Working", "Checking account status...");
			String username = accountStatus.getUserName();
			String id = InstallationId.getInstallationId(this);
			String[] params = { username, id };
			new AccountStatusTask(this).execute(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItem(this, item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate sets component before onResume runs, so a null here is only logged and not
		// recovered from.
		if (component == null)
			Log.e("KKD", "OnResume finds comp == null!");
	}
		
}
