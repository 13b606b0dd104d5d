/*
 * Shows the home screen: a list of main-menu categories read from the database for the stored
 * account status. The list is rebuilt on every resume and again after any started activity
 * returns. On the first creation per application instance the screen may start a rating prompt and
 * a tips dialog, and the free build adds a banner ad. onResult stores the account status from a
 * re-login reply, and the menu picks it up on the next rebuild.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.adapter.MainMenuAdapter;
import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;

import com.facebook.Session;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity implements ResultCallback {


	/**
	 * Public and static, and replaced with a new helper each time populateMenu runs.
	 */
	public static DatabaseHelper dataManager;
	
	
	public void populateMenu()
	{
		
		ListView  mainMenu  = (ListView) findViewById(R.id.listMainMenu);
		
		// STEP 1. INSTANTIATE THE DATABASE

		dataManager = new DatabaseHelper(getApplicationContext());

		// The account status saved by the login screen decides which menu categories are loaded.
		AppPreferences prefs = new AppPreferences(getApplicationContext());
		
		// STEP 2. Populate Groups for the current account status.
		Category[] menuItems =  dataManager.getMainMenuItems(prefs.getAccountStatus());

		// STEP 3. Populate List

		MainMenuAdapter maLinks = new MainMenuAdapter(this, menuItems);

		mainMenu.setAdapter(maLinks);

		mainMenu.setOnItemClickListener(new MainActivityItemClickListener(this));

		
	}
	
	
	/**
	 * THIS CALLBACK HANDLES THE ACCOUNT STATUS FROM A RE-LOGIN
	 */
	@Override
	public void onResult(JSONObject json) {
		 try{

			if(json!= null)
			{

				if(json.has("result") && json.getString("result").equalsIgnoreCase("ERROR"))
				{

					// On an error reply the server's own message is shown as a toast.
					Toast.makeText(this, json.getString("message"),Toast.LENGTH_LONG).show();
				}else if(json.has("result") && json.getString("result").equalsIgnoreCase("SUCCESS")){
					
					int status = json.getInt("status");
						
					AppPreferences prefs = new AppPreferences(this);

					// Only the preference is updated; the menu reflects the new status after the
					// next populateMenu call.
					prefs.setAccountStatus(status);
					
				}else{

					Log.e("kkx","something wierd has happened while logging in.");

				}
			}else{
				// NOTHING WAS RETURNED, PROBABLY A NETWORK ERROR
				Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		}catch(JSONException e)
		{
			Log.e("kkx","MainActivity: JSONException in calback(): " +  e.getMessage());
		}


	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // The result goes to the Facebook session before the menu is rebuilt, because a returning
		 // activity may have changed the account status.
		 Session.getActiveSession().onActivityResult(this,requestCode, resultCode, data);
		 populateMenu();
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_main);
	        
	       
	        // HANDLE HOW MANY TIMES PROGRAM HAS LAUNCHED
	        DrinklerApplication application = DrinklerApplication.getInstance();
	       
	        
	        
	        AppPreferences prefs = new AppPreferences(this);
		        
			// ready is set at the end of this method, so the prompts below run only on the first
			// creation per application instance; a recreated screen skips them.
			if(!application.ready)
			{
			 
			if(prefs.isPromptForRating())
			{
				if(application.counter >=10)
				{ 
					
					// The rating prompt appears on every tenth launch from the tenth on: a counter
					// of 10, 20 or 30 prompts, while 15 does not.
					if(application.counter%10 == 0 )
					{
					// TIME FOR SOME RATING FUN!
						Intent intent = new Intent(this, DialogPromptRateAppActivity.class);
						startActivity(intent);
						
					}
					
				}
			 
			}
			
			}
	    
	        
			
		    if(DrinklerApplication.isProVersion())
		    {
		    	setTitle(getResources().getString(R.string.app_name));
		    }else{
		    	setTitle(getResources().getString(R.string.app_name_free));
		    }

	        // Create an ad.

		    if(DrinklerApplication.isFreeVersion())
		    {
		    
	        // Only the free build creates a banner, adds it to the AdLayout container and requests
	        // an ad for it.
	        AdView adView = new AdView(this,
	        		AdSize.BANNER
	        		, getResources().getString(R.string.publisherID));  

	        // Add the ad view to our layout.
	        LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);
	        layout.addView(adView);

	        // Initiate a generic request to load it with an ad.
	        adView.loadAd(new AdRequest());
		    }
	        
			// A counter of 1 opens the tip dialog flagged as the initial launch; later launches
			// show it unflagged, and only when tips are enabled in preferences.
			if(DrinklerApplication.getInstance().counter == 1)
			{
				if(!application.ready)
				{
			    Intent intent = new Intent(this, DialogAppTipActivity.class);
			    intent.putExtra("initialLaunch", true);
				startActivity(intent);
				}
			}else if(prefs.isAppTips())
			{   
				if(!application.ready)
				{
				Intent intent = new Intent(this, DialogAppTipActivity.class);
			    intent.putExtra("initialLaunch", false);
				startActivity(intent);
				}
			}
			
			
			application.ready = true;
		
	    }
	 
	 
	 
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_main, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			String videoUrl = "http://youtu.be/zZyuD418VyE";
			return DrinklerApplication.handleMenuItemWithUrl(this, item, videoUrl);
		}
	
	    
	    
	    @Override
		protected void onPostCreate(Bundle savedInstanceState) {
		    super.onPostCreate(savedInstanceState);
		  }
	    
	    

		@Override
		protected void onResume() {
		    super.onResume();
		    // Rebuilding on each resume lets a status change made elsewhere show when the user
		    // returns.
		    populateMenu();
		}

}
