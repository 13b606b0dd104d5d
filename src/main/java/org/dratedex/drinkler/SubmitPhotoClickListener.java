/*
 * Gathers the photo and its credits from SubmitPhotoActivity into a multipart form, hands it to an
 * UploadPhotoTask, then closes the screen. The form carries the image file, the installation id
 * with its derived key, the component name, the stored user name, and the photographer, bartender
 * and note texts.
 */
package org.dratedex.drinkler;

import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

class SubmitPhotoClickListener implements View.OnClickListener
{
	final SubmitPhotoActivity activity;


	SubmitPhotoClickListener(SubmitPhotoActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		AppPreferences prefs = new AppPreferences(activity);
		String sb = prefs.getUserName();
		String p = activity.photographerEdit.getText().toString();
		String b = activity.bartenderEdit.getText().toString();
		String d = activity.noteEdit.getText().toString();
		String aid = InstallationId.getInstallationId(activity);
		// The key is the SHA-1 of the installation id plus a fixed string, built the same way as
		// for the bookmark request.
		String key = DrinklerApplication.sha1(aid+"API_KEY_SALT");

		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			String imgPath = activity.photoUri == null ? null : activity.getImagePath(activity.photoUri);
			// Without a resolvable image path, the select button is flagged as required and
			// nothing is sent; the activity stays open.
			if (imgPath == null) {
				activity.selectPhotoButton.setError(activity.getString(R.string.error_field_required));
				return;
			}
			File file = new File(imgPath);
			// The file is attached with the image/jpeg type whatever its actual format.
			entity.addPart("img", new FileBody(file, "image/jpeg"));
			entity.addPart("a", new StringBody(aid));
			entity.addPart("key", new StringBody(key));
			entity.addPart("cn", new StringBody(activity.componentName));
			entity.addPart("sb", new StringBody(sb));
			entity.addPart("p", new StringBody(p));
			entity.addPart("b", new StringBody(b));
			entity.addPart("d", new StringBody(d));
		} catch (UnsupportedEncodingException uee) {
			Log.e("KKX", "SubmitPhotoActivity - error encoding POST entity");
		} catch (IllegalArgumentException iae) {
			Log.e("KKX", "SubmitPhotoActivity - error with StringBody: "+iae.getMessage());
		}

		new UploadPhotoTask(activity).execute(new MultipartEntity[]{entity});

		// The activity finishes right after the upload starts, while the task still holds it for
		// its toasts.
		activity.finish();
	}

}
