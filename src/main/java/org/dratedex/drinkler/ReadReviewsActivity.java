/*
 * Lists the reviews for one component whose name arrives in the launching intent, loading them
 * through a LoadReviewsTask that onCreate starts with that name. The activity implements
 * ResultCallback, and its onResult shows the server message as a short toast only when the
 * response result is SUCCESS.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.adapter.ReviewAdapter;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.network.ResultCallback;

public class ReadReviewsActivity extends Activity implements ResultCallback {

	protected LoadReviewsTask reviewTask = null;
	protected ReviewAdapter reviewAdapter = null;
	protected ListView listView = null;
	protected String componentName = null;
	
	protected void showNoReviewsToast() {
		// The toast appears only while no review task is set and the list has an adapter holding
		// zero items.
		if (reviewTask == null) {
			// Only when the list is empty
			if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() == 0) {
				Toast.makeText(this, R.string.toast_no_reviews, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onResult(JSONObject json) {
		try {
			
			// A null response is ignored. The result comparison ignores case. A missing result or
			// message key throws JSONException, which is logged and not shown.
			if (json != null) {
				String result = json.getString("result");
				if (result.equalsIgnoreCase("SUCCESS")) {
					String message = json.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
			
		} catch (JSONException e) {
			Log.e("ReadReviewsActivity.callback", e.getMessage());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_reviews);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry a componentName string; it becomes the title and the only argument
		// passed to the task.
		componentName = extras

				.getString("componentName");
		
		setTitle(componentName);
		listView = (ListView) findViewById(R.id.ListView1);
		String args[] = { componentName };
		this.reviewTask = new LoadReviewsTask(this);
		this.reviewTask.execute(args);
		
		showNoReviewsToast();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItem(this, item);
	}

}
