/*
 * Opens the system image picker from the device's external media store and asks for the picked
 * image back through the submit-photo screen's result.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class PhotoSelectListener implements View.OnClickListener
{
	final SubmitPhotoActivity activity;


	PhotoSelectListener(SubmitPhotoActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The submit-photo screen's onActivityResult gets the picked image under request code 1.
		activity.startActivityForResult(intent, 1);
	}

}
