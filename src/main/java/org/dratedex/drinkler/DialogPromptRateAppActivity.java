/*
 * Asks the user to rate the app with three choices: rate, not now and never. Each choice is
 * handled by a separate listener that receives this activity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.free.R;

/** Prompt user to rate app. */
public class DialogPromptRateAppActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_prompt_rate_app);

    Button okButton = (Button)findViewById(R.id.btnOK);
    // The not-now button has the id btnNotNow but is held in a variable named cancelButton, and it
    // is wired to the dismiss listener.
    Button cancelButton = (Button)findViewById(R.id.btnNotNow);
    Button neverButton = (Button)findViewById(R.id.btnNever);
    TextView prompt = (TextView)findViewById(R.id.textPrompt);
    
    String msg = this.getString(R.string.prompt_rate_this_app);
    AppPreferences prefs = new AppPreferences(this);
    prefs.getLaunchCount();
    
    okButton.setOnClickListener(new RateOkListener(this));
    cancelButton.setOnClickListener(new PromptRateAppDismissListener(this));
    neverButton.setOnClickListener(new PromptRateAppNeverListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.activity_dialog_prompt_rate_app, menu);
    
    return true;
  }
}
