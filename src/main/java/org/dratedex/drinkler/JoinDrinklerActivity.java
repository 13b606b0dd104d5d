/*
 * Offers two buttons, register and login, each handled by a listener holding this activity. Any
 * result delivered with RESULT_OK closes this screen, whatever its request code, while other
 * result codes leave it open.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

/** Offers registration or login; closes once either succeeds. */
public class JoinDrinklerActivity extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (resultCode == RESULT_OK) {
	    	
	    	this.finish();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_drinkler);
		
		Button registerButton = (Button) this.findViewById(R.id.btnRegister);
		Button loginButton = (Button) this.findViewById(R.id.btnLogin);
		
		registerButton.setOnClickListener(new JoinDrinklerRegisterListener(this));
		loginButton.setOnClickListener(new JoinDrinklerLoginListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Uses the same menu without a share action as the design lab and favorites screens.
		this.getMenuInflater().inflate(R.menu.menu_no_share, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu handling goes to the shared application handler with this screen's video link.
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/UlVpNrHx_Aw");
	}
}
