/*
 * Gathers the component submission form into name/value pairs and hands them to a
 * SubmitComponentTask, which the activity keeps in submitTask. A progress dialog is shown first,
 * in the activity's static field. The fixed fields carry the installation id, name,
 * classification, descriptions, a key and the saved nickname. Each recipe row adds indexed
 * category, amount, unit and notes values, read from the row's view tags.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;

class SubmitComponentClickListener implements View.OnClickListener {
	final SubmitComponentActivity activity;
	
	SubmitComponentClickListener(SubmitComponentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// A new task is created on each click, because an AsyncTask instance can be executed only
		// once.
		activity.submitTask = new SubmitComponentTask(activity);
		SubmitComponentActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), new StringBuilder().append(activity.getString(R.string.submitting_your_component)).append(" ").append(activity.nameEdit.getText().toString()).toString());
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		String componentName = activity.nameEdit.getText().toString();
		String serial = InstallationId.getInstallationId(activity);
		String classification = (String)activity.categorySpinner.getSelectedItem();
		String shortDesc = activity.shortDescEdit.getText().toString();
		String desc = activity.descriptionEdit.getText().toString();
		// The key is the SHA-1 of the installation id followed by a fixed suffix, so it differs
		// between installations.
		String key = DrinklerApplication.sha1(new StringBuilder().append(serial).append("YOUR_SUBMIT_SALT").toString());
		AppPreferences preferences = new AppPreferences(activity.getApplicationContext());
		String sb = preferences.getNickName();
		try {
			parms.add(new BasicNameValuePair("a", serial));
			// Free-text values are URL-encoded as UTF-8, while classification, key and category
			// are sent as they are.
			parms.add(new BasicNameValuePair("cn", URLEncoder.encode(componentName, "UTF-8")));
			parms.add(new BasicNameValuePair("cls", classification));
			parms.add(new BasicNameValuePair("sd", URLEncoder.encode(shortDesc, "UTF-8")));
			parms.add(new BasicNameValuePair("d", URLEncoder.encode(desc, "UTF-8")));
			parms.add(new BasicNameValuePair("key", key));
			// A saved nickname must exist, because URLEncoder.encode throws NullPointerException
			// on null.
			parms.add(new BasicNameValuePair("sb", URLEncoder.encode(sb, "UTF-8")));
			// iterate through the recipe layout
			for(int i=0; i<activity.recipeLayout.getChildCount() ;i++) {
				View child = activity.recipeLayout.getChildAt(i);
				// Rows are numbered in layout order; for example, the second row sends
				// category[1], amount[1], uom[1] and notes[1]. Each row must carry all four tags
				// as strings.
				parms.add(new BasicNameValuePair("category["+i+"]", (String)child.getTag(R.string.category)));
				parms.add(new BasicNameValuePair("amount["+i+"]", URLEncoder.encode((String)child.getTag(R.string.amount), "UTF-8")));
				String uom = URLEncoder.encode((String)child.getTag(R.string.unit_of_measure), "UTF-8");
				parms.add(new BasicNameValuePair("uom["+i+"]", uom));
				parms.add(new BasicNameValuePair("notes["+i+"]", URLEncoder.encode((String)child.getTag(R.string.notes), "UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the pairs added so far are still submitted.
			Log.e("kkx", "Error URL encoding post data in SubmitComponentActivity: " + e.getMessage());
		}
		// The list is converted to the array form that the task's execute takes.
		activity.submitTask.execute(parms.toArray(new NameValuePair[0]));
	}
}
