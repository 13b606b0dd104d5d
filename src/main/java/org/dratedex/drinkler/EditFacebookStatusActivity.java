/*
 * Prepares and posts a status update through the Facebook SDK's Session and Request classes.
 * onCreate reads the drink id, name and optional image name from the starting Intent, pre-fills
 * the status text and opens the active session. postStatus sends the field's text asynchronously
 * with a callback built from this activity and that text. showPostResult turns an outcome into an
 * alert whose OK listener also receives this activity. onActivityResult forwards every result to
 * the active session so its login flow can complete.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class EditFacebookStatusActivity extends Activity {

	// class instance variables
	protected String drinkName = null;
	protected EditText statusField = null;

	@SuppressWarnings("deprecation")
	private Session.StatusCallback statusCallback = new EditFacebookStatusNoOpSessionListener( this );
	
	final void showPostResult( final String message, final GraphObject response, final FacebookRequestError error ) {
    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    String title = null;
	    String alertMessage = null;
	    
	    // A null error is taken as success; response is then cast to read the new post's id for
	    // the message.
	    if (error == null) {
	    	title = this.getString(R.string.success);
	    	alertMessage = this.getString(R.string.facebook_successfully_posted, message, response.cast(GraphObjectWithId.class).getId());
	    } else {
	    	title = this.getString(R.string.error);
	    	alertMessage = error.getErrorMessage();
	    }

	    builder.setTitle(title).setMessage(alertMessage)
	           .setPositiveButton(R.string.ok, new EditFacebookStatusCloseListener(this) )
	           .show();
	}

	@SuppressWarnings("deprecation")
	final boolean hasPublishPermission( ) {
    
		Session session = Session.getActiveSession();
    
		// Returns false when there is no active session; otherwise returns true only if the
		// granted permissions include publish_actions.
		return session != null && session.getPermissions().contains( "publish_actions" );
  }
	
	@SuppressWarnings("deprecation")
	protected void postStatus( ) {
	    
		String statusUpdate = this.statusField.getText().toString();
		EditFacebookStatusPostCallback callback = new EditFacebookStatusPostCallback( this, statusUpdate );
		// executeAsync sends the request without blocking the calling thread and reports back
		// through the callback, which was given the posted text.
		Request request = Request.newStatusUpdateRequest( Session.getActiveSession(), statusUpdate, callback );
    
		request.executeAsync();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {

		super.onActivityResult( requestCode, resultCode, data );
		// Results are passed on to the active session so that a login started by openActiveSession
		// in onCreate can complete.
		Session.getActiveSession().onActivityResult( this, requestCode, resultCode, data );
	}
	
	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_edit_facebook_status );

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String imageName = null;

		int id = bundle.getInt("id");
		
		// The image name is optional; when present it is appended to the sentence after an image
		// URL prefix.
		if (bundle.containsKey("imageName")) {
			
			imageName = bundle.getString("imageName");
		}
		
		this.drinkName = bundle.getString("name");		
		
		this.statusField = (EditText) this.findViewById( R.id.editStatus );
		Button submitButton = (Button) this.findViewById( R.id.btnSubmit );
		Button cancelButton = (Button) this.findViewById( R.id.btnCancel );
		
		String sentence = "I am currently reviewing a " + this.drinkName + " using my Drinkler mobile application.";
		
		if (imageName != null) {
			
			sentence += " " + "http://www.cocktails.example/drink_images/" + imageName;
		}

		this.statusField.setText(sentence);
		
		// open the active Facebook session
		Session.openActiveSession( this, true, new EditFacebookStatusSessionListener( this ) );
		
		// event listeners
		cancelButton.setOnClickListener( new EditFacebookStatusCancelListener( this ) );
		submitButton.setOnClickListener( new EditFacebookStatusPostClickListener( this ) );
	}
	
	@Override
	public boolean onCreateOptionsMenu( final Menu menu ) {
		
		this.getMenuInflater().inflate( R.menu.menu_minimal, menu );
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( final MenuItem item ) {
		
		return DrinklerApplication.handleMenuItem(this, item);
	}
}
