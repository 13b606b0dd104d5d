/*
 * Shows one HTML tip in a WebView: the fixed initial-launch message when the starting Intent's
 * initialLaunch extra is true, otherwise a random tip from the database. A checkbox reflects the
 * show-tips preference, and its change listener, like the OK button's listener, receives this
 * activity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.R;

/** Shows tip of day. */
public class DialogAppTipActivity extends Activity {

	AppPreferences settings = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_app_tip);
	    
		WebView web = (WebView) findViewById(R.id.webTip);
	    Button okButton = (Button) findViewById(R.id.btnOk);
	    CheckBox checkBox = (CheckBox) this.findViewById(R.id.chkShowTips);
	    // getExtras() is dereferenced directly, so this activity must be started with extras; a
	    // missing initialLaunch key reads as false.
	    boolean initialLaunch = this.getIntent().getExtras().getBoolean("initialLaunch");
	    
	    DatabaseHelper db = new DatabaseHelper(this);
	    this.settings = new AppPreferences(this);

	    if (initialLaunch) {
	    	// A null base URL with text/html and UTF-8 renders the string as a self-contained
	    	// page.
	    	web.loadDataWithBaseURL(null, this.getResources().getString(R.string.dialog_initial_launch_message), "text/html", "UTF-8", null);
	    } else {
	    	String html = db.getRandomTip();
	    	web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	    }
	    
	    // checkbox mirrors the Show Tips Of Day setting
	    checkBox.setChecked(settings.isAppTips());
	    checkBox.setOnCheckedChangeListener(new DialogAppTipCheckedListener(this));
	    okButton.setOnClickListener(new DialogAppTipCloseListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu( final Menu menu ) {
	    
	  getMenuInflater().inflate(R.menu.activity_dialog_app_tip, menu );
	  
	  return true;
	}
}
