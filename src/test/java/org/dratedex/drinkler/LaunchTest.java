package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends DrinklerTestCase {

	@Test
	public void freshInstallInstallsCatalogueUnpacksPhotosAndOpensMenuForTheAccountStatus() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();

		Context app = splash.getApplicationContext();
		assertTrue(app.getDatabasePath("drinks.sqlite").exists());
		File photos = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? app.getExternalFilesDir(null) : app.getFilesDir();
		assertTrue(new File(photos, "artillery.jpg").exists());
		assertEquals(1, new AppPreferences(app).getLaunchCount());

		MainActivity main = next(splash, MainActivity.class);
		assertTrue(rows(main).contains("Join Drinkler"));
		assertFalse(rows(main).contains("Submit a Drink"));

		new AppPreferences(app).setAccountStatus(1);
		main.populateMenu();
		assertFalse(rows(main).contains("Join Drinkler"));
		assertTrue(rows(main).contains("Submit a Drink"));
	}

	static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.listMainMenu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Category) list.getAdapter().getItem(i)).getName());
		return names;
	}
}
