package org.dratedex.drinkler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start, run by the README's start command (not part of the plain test run): launches the manifest's launcher
 * activity as a device would, lets its background work finish, follows each activity it opens, prints each screen's
 * title and texts, and saves a screenshot of the main menu as target/main-menu.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends DrinklerTestCase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			settle();
			System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
			View root = activity.getWindow().getDecorView();
			print(root);
			if (activity instanceof MainActivity)
				screenshot(root, "target/main-menu.png");
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof WebView) {
			ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			String html = data != null ? data.data : shadowOf((WebView) view).getLastLoadData() != null ? shadowOf((WebView) view).getLastLoadData().data : null;
			if (html != null)
				System.out.println("   " + html.replaceAll("<style.*?</style>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println("  [" + i + "]");
				print(adapter.getView(i, null, (ViewGroup) view));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void screenshot(View root, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (screenshot: " + file + ")");
	}
}
