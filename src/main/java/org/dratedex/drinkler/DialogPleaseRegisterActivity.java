/*
 * Shows the register prompt stretched to fill the screen, with OK and cancel buttons whose
 * listeners receive this activity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Button;

import org.dratedex.drinkler.free.R;

/** Full-screen dialog asking the user to register. */
public class DialogPleaseRegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_please_register);
    
	    // Window attributes are edited after setContentView and written back with setAttributes,
	    // since changing the returned LayoutParams object alone does not update the window.
	    WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
	    
	    wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
	    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    this.getWindow().setAttributes(wmlp);
	    
		Button okButton = (Button) this.findViewById(R.id.btnOK);
		Button cancelButton = (Button) this.findViewById(R.id.btnCancel);
		
		cancelButton.setOnClickListener(new PleaseRegisterCancelListener(this));
		okButton.setOnClickListener(new PleaseRegisterConfirmListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_dialog_please_register, menu);
		
		return true;
	}
	
}
