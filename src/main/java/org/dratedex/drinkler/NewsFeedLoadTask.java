/*
 * Downloads several news feeds in the background and returns their items grouped by feed.
 * fetchFeeds walks the activity's newsSources by index and reads each feed's full text. It cuts
 * the text into <item> blocks with parseItems and wraps each block in a FeedItem, publishing
 * progress once per feed. onFeedsLoaded stores the groups in activity.newsItems, closes the
 * progress dialog, clears isDownloading and refills the list.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.dratedex.drinkler.data.FeedItem;

class NewsFeedLoadTask extends AsyncTask {

	final NewsListActivity activity;

	NewsFeedLoadTask(NewsListActivity activity) {
		this.activity = activity;
	}

	/**
	 * fetchFeeds saves this so that updateProgress can show the current argument as the dialog
	 * message.
	 */
	String[] urls = null;

	// Splits the raw feed text into its <item>...</item> blocks
	private String[] parseItems(String stuff) {

		ArrayList<String> itemList = new ArrayList<String>();
		int pos = stuff.indexOf("<item>");

		while (pos > -1) {

			// The search starts past the six characters of <item>, and the +7 below covers
			// </item>, so each slice includes both tags; for example, <item>x</item> at 0 gives
			// endPos 7 and substring(0, 14).
			int endPos = stuff.indexOf("</item>", pos + 6);

			if (endPos == -1) {
				System.out
						.println("Could not find the </item> tag while parsing the page result");
				// An unclosed last item is dropped, and the items found before it are kept.
				break;
			}

			String item = stuff.substring(pos, endPos + 7);

			itemList.add(item);

			pos = stuff.indexOf("<item>", endPos + 7);
		}

		return itemList.toArray(new String[itemList.size()]);
	}

	protected ArrayList<?> fetchFeeds(String... urls) {
		ArrayList<ArrayList<FeedItem>> feeds = new ArrayList<ArrayList<FeedItem>>();

		this.urls = urls;
		int count = 0;
		if (urls != null) {
			// categories and newsSources are indexed by the same count, so each needs at least as
			// many entries as there are arguments. The feed actually read is the newsSources URL;
			// the argument is only shown in the progress dialog.
			for (count = 0; count < urls.length; count++) {
				String category = (String) activity.categories.get(count);
				publishProgress(new Integer[] { count });
				String url = ((org.dratedex.drinkler.data.Feed) activity.newsSources.get(count)).getFeedUrl();

				ArrayList<FeedItem> items = new ArrayList<FeedItem>();
				try {
					String stuff = "";

					InputStream is = new URL(url).openStream();
					try {
						byte[] theData = new byte[16384];
						int bytesRead = -1;
						// Reading continues until read returns -1 or 0, and each chunk is appended
						// to one string.
						while ((bytesRead = is.read(theData)) > 0) {
							stuff = stuff + new String(theData, 0, bytesRead);
						}
					} finally {
						is.close();
					}

					String[] newsList = parseItems(stuff);

					for (int i = 0; i < newsList.length; i++) {
						items.add(new FeedItem(newsList[i]));
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					Log.e("KKC", e.getLocalizedMessage());
				} catch (IOException ex) {
					Log.e("KKC", ex.getLocalizedMessage());
				}
				// A list is added even after a failed download, as an empty list, so group
				// positions keep matching source indexes.
				feeds.add(items);

			}
		}
		return feeds;
	}

	protected void onFeedsLoaded(ArrayList<?> feeds) {
		// Pass the result data back to the main activity
		activity.newsItems = (ArrayList<ArrayList<FeedItem>>) feeds;

		// progressDialog is a static field of NewsListActivity, not a field of this instance.
		NewsListActivity.progressDialog.dismiss();
		activity.isDownloading = false;

		activity.populateList();

	}

	protected void updateProgress(Integer... progress) {
		// progress[0] is the feed index; it picks the argument shown as the message and also sets
		// the dialog's progress value.
		NewsListActivity.progressDialog.setMessage(urls[progress[0]]);
		NewsListActivity.progressDialog.setProgress(progress[0]);
	}

	protected Object doInBackground(Object... args) {
		return fetchFeeds((String[]) args);
	}

	protected void onPostExecute(Object result) {
		onFeedsLoaded((ArrayList<?>) result);
	}

	protected void onProgressUpdate(Object... progress) {
		updateProgress((Integer[]) progress);
	}
}
