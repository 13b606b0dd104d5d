/*
 * When the nickname field loses focus, shows a blocking progress dialog and starts a name check
 * task with the URL-encoded field text. The task is stored on the activity and the dialog in a
 * static field of the activity, where both stay reachable after this listener returns.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.dratedex.drinkler.free.R;

class DesignLabNameFocusListener implements View.OnFocusChangeListener {
    final DesignLabActivity activity;
    
    DesignLabNameFocusListener(DesignLabActivity host) {
        activity = host;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            activity.nameCheckTask = new DesignLabNameCheckTask(activity);
            
            DesignLabActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), activity.getString(R.string.checking_nickname_availability) + " " +
                activity.nameField.getText().toString()
            );
            
            String componentName = activity.nameField.getText().toString();
            
            try {
                // If encoding fails the raw text is sent as typed; UTF-8 is supported by every
                // Java runtime, so in practice the catch does not run.
                componentName = URLEncoder.encode(componentName, "UTF-8");
            }
            catch (UnsupportedEncodingException e1) {
                Log.e("kkx", "error URLEncoding component name.");
            }
            
            activity.nameCheckTask.execute(componentName);
        }

    }
}
