/*
 * Shows a full-screen splash with a progress dialog and starts SplashInitTask, passing this
 * activity to it. As a ResultCallback, onResult reads the JSON reply it receives. An "ERROR"
 * result shows its message, a "SUCCESS" result stores the account status in AppPreferences, and a
 * null reply shows a network error. Whatever the outcome, the dialog is then dismissed and
 * MainActivity is started.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.free.R;

public class SplashScreenActivity extends Activity implements ResultCallback
{
	/**
	 * Static, so the dialog shown in onCreate is reachable from onResult.
	 */
	protected static ProgressDialog progressDialog;
	
	@Override
	public void onResult(JSONObject obj)
	{
		try
		{
			if(obj != null)
			{
				// The "result" value is compared without regard to case, and the "message" key is
				// read only in this branch.
				if(obj.has("result") && obj.getString("result").equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
				}
				else if(obj.has("result") && obj.getString("result").equalsIgnoreCase("SUCCESS"))
				{
					// "status" must be an int in the reply; if it is missing or has the wrong
					// type, a JSONException is thrown, caught below, and nothing is stored.
					int status = obj.getInt("status");
					AppPreferences prefs = new AppPreferences(this);
					prefs.setAccountStatus(status);
				}
				else
				{
					// Reached when "result" is missing or holds any value other than ERROR or
					// SUCCESS.
					Log.e("kkx", "something wierd has happened while logging in.");
				}
			}
			else
			{
				Toast.makeText(this, this.getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		}
		catch(JSONException e)
		{
			Log.e("kkx", "MainActivity: JSONException in calback(): " + e.getMessage());
		}
		
		// Runs after every branch, including a caught JSONException, so the app always goes on to
		// the main screen.
		progressDialog.dismiss();
		startActivity(new Intent(this, MainActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		progressDialog = ProgressDialog.show(this, getString(R.string.dialog_launching_drinkler_title), getString(R.string.dialog_launching_drinkler_message));
		new SplashInitTask(this).execute("");	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}
}
