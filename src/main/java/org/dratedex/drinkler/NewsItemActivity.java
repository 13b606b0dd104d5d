/*
 * Shows one news item, passed in the intent extra "newsItem", as an HTML page in a WebView, with a
 * button whose listener receives the same item.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;

import org.dratedex.drinkler.data.FeedItem;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class NewsItemActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_item);

		Intent myIntent = getIntent();

		Bundle extras = myIntent.getExtras();

		// The extras must hold a FeedItem under "newsItem"; the cast fails for any other type.
		FeedItem newsItem = (FeedItem) extras.get("newsItem");
		WebView webView = (WebView) findViewById(R.id.webViewData);

		// Title, date and creator are HTML-escaped, and String.valueOf turns a null value into the
		// text "null".
		String title = TextUtils.htmlEncode(String.valueOf(newsItem.getTitle()));
		String data = "<html><head><title>" + title
				+ "</title></head><body><h1>" + title
				+ "</h1><p>Posted: "
				+ TextUtils.htmlEncode(String.valueOf(newsItem.getPubDate()))
				+ " by "
				+ TextUtils.htmlEncode(String.valueOf(newsItem.getCreator()))
				+ "</p>";
		// Content is used when it has more than four characters, otherwise the description; either
		// one is appended as markup without escaping.
		if (newsItem.getContent() != null && newsItem.getContent().length() > 4) {
			data += newsItem.getContent() + "</body></html>";
		} else {
			data += newsItem.getDescription() + "</body></html>";
		}

		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		Button btnViewOnWeb = (Button) findViewById(R.id.btnViewOnWeb);
		btnViewOnWeb.setOnClickListener(new NewsItemViewClickListener(this,
				newsItem));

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
