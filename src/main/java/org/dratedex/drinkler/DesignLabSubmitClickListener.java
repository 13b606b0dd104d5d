/*
 * Gathers the design screen into a form when submit is tapped: the fixed fields, one indexed group
 * of fields per recipe row, and a final group for the chosen glass. It shows a progress dialog,
 * stores the new task on the activity, then runs the task with the pairs as an array. Every value
 * is read from the activity's views at click time.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

/**
 * Builds the form for a new component from the design screen fields and hands it to
 * DesignLabSubmitTask.
 */
class DesignLabSubmitClickListener implements View.OnClickListener {
    final DesignLabActivity activity;
    
    DesignLabSubmitClickListener(DesignLabActivity host) {
        activity = host;
    }
    
    @Override
    public void onClick(View v) {

        activity.submitTask = new DesignLabSubmitTask(activity);
        
        DesignLabActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), activity.getString(R.string.submitting_your_component) + " " +
            activity.nameField.getText().toString()
        );
        
        // Parameter values are URL-encoded here before being paired, except the installation id
        // and the key.
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
        String name = activity.nameField.getText().toString();
        String tags = activity.tagsField.getText().toString();
        String iid = InstallationId.getInstallationId(activity);
        String classification = (String) activity.categorySpinner.getSelectedItem();
        String shortDesc = activity.shortDescField.getText().toString();
        String longDesc = activity.descriptionField.getText().toString();
        
        // The key is hashed from the installation id plus a constant suffix and is sent next to
        // the plain id, which goes under a.
        String key = DrinklerApplication.sha1(iid + "YOUR_API_KEY_SALT");
        AppPreferences app = new AppPreferences(activity.getApplicationContext());
        String schemeCreator = app.getUserName();
        
        try {
            nvp.add(new BasicNameValuePair("a", iid));
            nvp.add(new BasicNameValuePair("cn", URLEncoder.encode(name, "UTF-8")));
            nvp.add(new BasicNameValuePair("cls", URLEncoder.encode(classification,"UTF-8")));
            nvp.add(new BasicNameValuePair("sd", URLEncoder.encode(shortDesc, "UTF-8")));
            nvp.add(new BasicNameValuePair("d", URLEncoder.encode(longDesc, "UTF-8")));
            nvp.add(new BasicNameValuePair("key", key));
            nvp.add(new BasicNameValuePair("sb", URLEncoder.encode(schemeCreator, "UTF-8")));
            nvp.add(new BasicNameValuePair("tags", URLEncoder.encode(tags, "UTF-8")));
            
            // i is declared outside the loop because when the loop ends it equals the row count,
            // which becomes the glass entry's index: with three recipe rows the rows use 0 to 2
            // and the glass uses 3.
            int i;
            for(i = 0; i < activity.recipeLayout.getChildCount(); i++) {
                View childView = activity.recipeLayout.getChildAt(i);
                // Each recipe row carries its four values as view tags keyed by string resource
                // ids; URLEncoder.encode throws on null, so every row needs all four tags set.
                String category = (String) childView.getTag(R.string.category);
                String amount = (String) childView.getTag(R.string.amount);
                String uom = (String) childView.getTag(R.string.unit_of_measure);
                String notes = (String) childView.getTag(R.string.notes);
                
                nvp.add(new BasicNameValuePair("category[" + i + "]", URLEncoder.encode(category, "UTF-8")));
                nvp.add(new BasicNameValuePair("amount[" + i + "]", URLEncoder.encode(amount, "UTF-8")));
                nvp.add(new BasicNameValuePair("uom[" + i + "]", URLEncoder.encode(uom, "UTF-8")));
                nvp.add(new BasicNameValuePair("notes[" + i + "]", URLEncoder.encode(notes, "UTF-8")));
            }
            
            // The glass is sent as one more ingredient, always with amount 1, unit whole and empty
            // notes.
            nvp.add(new BasicNameValuePair("category[" + i + "]", URLEncoder.encode((String) activity.glassSpinner.getSelectedItem(), "UTF-8")));
            nvp.add(new BasicNameValuePair("amount[" + i + "]", URLEncoder.encode("1", "UTF-8")));
            nvp.add(new BasicNameValuePair("uom[" + i + "]", URLEncoder.encode("whole", "UTF-8")));
            nvp.add(new BasicNameValuePair("notes[" + i + "]", URLEncoder.encode("", "UTF-8")));
            
        } catch (UnsupportedEncodingException e) {
            Log.e("kkx", "Error URL encoding post data in DesignLabActivity: " + e.getMessage());
        }
        
        activity.submitTask.execute(nvp.toArray(new NameValuePair[0]));
    }
}
