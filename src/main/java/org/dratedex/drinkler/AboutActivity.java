/*
 * Builds the about screen: a text block giving the screen size, the display density and how many
 * times the app has been launched, plus a logged-in line when a stored nickname is long enough.
 * onCreate connects two buttons to the logout and database-reset listeners. It also makes a tap
 * anywhere on the root layout run the close listener. The options menu is suppressed.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.free.R;

public class AboutActivity extends Activity {

	protected static ProgressDialog progressDialog;

	/**
	 * Assembles the info text line by line with CRLF separators. It reads the size bucket from the
	 * configuration, the density from the default display and the launch count from
	 * AppPreferences.
	 */
	private String buildSystemInfo(){

		String info = getString(R.string.screen_size) + " ";

		// Masking screenLayout isolates the size bucket, so extra-large and undefined sizes fall
		// through to the other label.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  ==  Configuration.SCREENLAYOUT_SIZE_LARGE)
			info += getString(R.string.large);
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  ==  Configuration.SCREENLAYOUT_SIZE_NORMAL)
			info += getString(R.string.normal);
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  ==  Configuration.SCREENLAYOUT_SIZE_SMALL)
			info += getString(R.string.small);
		else
			info += getString(R.string.other);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;

		info += "\r\n" + getString(R.string.display_density) + ": ";

		// Only exact matches on 240, 160 and 120 dpi get a named label; a 320 dpi or 213 dpi
		// display prints as other followed by its number.
		if (density == DisplayMetrics.DENSITY_HIGH)
			info += getString(R.string.high) + " " + String.valueOf(density);
		else if (density == DisplayMetrics.DENSITY_MEDIUM)
			info += getString(R.string.medium) + " " + String.valueOf(density);
		else if (density == DisplayMetrics.DENSITY_LOW)
			info += getString(R.string.low) + " " + String.valueOf(density);
		else
			info += getString(R.string.other) + " " + String.valueOf(density);

		info += "\r\n";
		
		AppPreferences ap = new AppPreferences(this);
		int launchCount = ap.getLaunchCount();
		
		// Every occurrence of the placeholder becomes the count in decimal, so a count of 7 yields
		// the template with 7 in its place.
		String appLaunchText = getString(R.string.app_launch_template).replace("@@LAUNCHCOUNT@@", launchCount + "");
		info += appLaunchText;

		return info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView textAbout2 = (TextView)findViewById(R.id.textAbout2);
		TextView textLoggedInAs = (TextView)findViewById(R.id.textLoggedInAs);
		Button btnWipeAuthenticationPrefs = (Button)findViewById(R.id.btnWipeAuthenticationPrefs);
		Button btnResetDatabase = (Button)findViewById(R.id.btnResetDatabase);
		
		AppPreferences ap = new AppPreferences(this);
		
		// A nickname that is null or shorter than four characters leaves the view showing its
		// layout text.
		if (ap.getNickName() != null){
			if (ap.getNickName().length() >= 4){
				textLoggedInAs.setText(getResources().getString(R.string.logged_in_as)+" "+ap.getNickName());
			}
		}
		
		// System information
		textAbout2.setText(buildSystemInfo());

		btnWipeAuthenticationPrefs.setOnClickListener(new AboutLogOutListener(this));
		
		btnResetDatabase.setOnClickListener(new AboutResetDatabaseListener(this));

		AboutCloseClickListener acl = new AboutCloseClickListener(this);

		RelativeLayout relativeLayout1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);

		relativeLayout1.setOnClickListener(acl);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

}
