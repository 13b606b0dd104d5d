/*
 * Main menu item handler. The clicked row's tag holds a class name, which is qualified with this
 * package and launched as an activity. Each click reloads the categories from a new
 * DatabaseHelper, and featured items launch only in the pro version.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.DrinklerApplication;

class MainActivityItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	MainActivityItemClickListener(MainActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		RelativeLayout rl = (RelativeLayout) v;
		// The tag must be a String holding a simple class name; for example, "AboutActivity"
		// becomes org.dratedex.drinkler.AboutActivity.
		String className = (String) rl.getTag();
		// So the class name is fully qualified
		String packageName = this.getClass().getPackage().getName();

		MainActivity.dataManager = new DatabaseHelper(
				activity.getApplicationContext());

		AppPreferences userPrefs = new AppPreferences(
				activity.getApplicationContext());
		// The array is indexed by the clicked position, so its order must match the rows on
		// screen.
		Category categories[] = MainActivity.dataManager
				.getMainMenuItems(userPrefs.getAccountStatus());

		// This reduces to "pro version, or item not featured". In the free version, clicking a
		// featured item does nothing.
		if (DrinklerApplication.isProVersion()
				|| (!DrinklerApplication.isProVersion() && !categories[position].isFeatured())) {
			try {
				Intent intent = new Intent(activity.getApplicationContext(),
						Class.forName(packageName + "." + className));
				activity.startActivity(intent);

			} catch (ClassNotFoundException e) {
				// An unknown class name is only logged, and no screen opens.
				Log.e("MainActivity", e.getMessage());
			}
		}
	}
}
