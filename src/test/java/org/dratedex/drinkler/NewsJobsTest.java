/*
 * Checks the news list and The Buzz through their screens, and the FeedItem parsing they rely on.
 * The news tests open the list from the menu, so its feeds come from the newsSource table. They
 * also cover the no-network dialog, a source with no items, and a screen recreate. The Buzz tests
 * write reviews through Backend, then check the rows the screen fetches, the vote and report
 * buttons, and the drink each row opens. They also check the progress dialog across pause and
 * resume. MOBILE lets a test ask Backend directly for the vote and report counts.
 */
package org.dratedex.drinkler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;

import org.dratedex.drinkler.data.Article;
import org.dratedex.drinkler.data.FeedItem;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.image.RecentCommentsTask;
import org.dratedex.drinkler.storage.AppPreferences;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The news and The Buzz, and the rules they rest on. */
public class NewsJobsTest extends DrinklerTestCase {

	/**
	 * The base of the postUserRatingReview.php requests. The test's own request adds its vote or
	 * report and answers with the counts.
	 */
	static final String MOBILE = "http://www.cocktails.example/mobile/";

	@Test
	public void newsListsEachSubscribedFeedAndOpensAnItemAndItsPage() {
		// Tapping the row also settles, so the feed fetches have finished before the adapter is
		// read.
		NewsListActivity news = tap(launch(), "News", NewsListActivity.class);
		ExpandableListView list = (ExpandableListView) news.findViewById(R.id.listExpandable);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The two subscribed feeds come in order, holding three items and two items.
		assertEquals(2, adapter.getGroupCount());
		assertEquals("Classic Cocktails", adapter.getGroup(0));
		assertEquals("Bartending", adapter.getGroup(1));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(1));
		View row = adapter.getChildView(1, 1, false, null, list);
		assertEquals("Fresh juice, every shift", ((TextView) row.findViewById(R.id.txtItemName)).getText().toString());

		// The group is expanded first so that its child has a flat position for
		// getFlatListPosition to return.
		list.expandGroup(1);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
		NewsItemActivity item = next(news, NewsItemActivity.class);
		String page = page(item);
		// The page holds the title, then the posted line with its creator, then the content.
		assertTrue(page, page.contains("<h1>Fresh juice, every shift</h1><p>Posted: Tue, 21 Nov 2023 18:00:00 +0000 by Ana Ortiz</p>"
				+ "<p>Squeeze citrus just before service and keep it cold.</p>"));

		item.findViewById(R.id.btnViewOnWeb).performClick();
		Intent web = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://news.drinks.example/bartending/fresh-juice.html", web.getDataString());
	}

	@Test
	public void newsWithoutNetworkSaysSoAndAFailingFeedKeepsTheOthersUnderTheirNamesAlsoWhenTurned() {
		MainActivity main = launch();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back. A null network makes the list show the
		// no-network dialog.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		start(NewsListActivity.class, new Intent());
		assertEquals(main.getString(R.string.dialog_no_network_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(cm).setActiveNetworkInfo(network);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("drinks.sqlite").getPath(), null, 0);
		// The new source is subscribed with sortOrder 0, so it becomes group 0. It gets no items,
		// while the two other feeds keep theirs as groups 1 and 2.
		db.execSQL("insert into newsSource (name, feedURL, subscribed, sortOrder) values ('Gone', 'http://news.drinks.example/feeds/gone.xml', 1, 0)");
		db.close();
		// setup only queues the feed fetches, and settle runs them.
		ActivityController<NewsListActivity> news = Robolectric.buildActivity(NewsListActivity.class).setup();
		settle();
		ExpandableListAdapter adapter = ((ExpandableListView) news.get().findViewById(R.id.listExpandable)).getExpandableListAdapter();
		assertEquals("Gone", adapter.getGroup(0));
		assertEquals(0, adapter.getChildrenCount(0));
		assertEquals(3, adapter.getChildrenCount(1));
		assertEquals(2, adapter.getChildrenCount(2));

		// a turn of the screen shows the saved lists again
		adapter = ((ExpandableListView) news.recreate().get().findViewById(R.id.listExpandable)).getExpandableListAdapter();
		// The recreate runs no settle, so these groups and counts come from the saved state.
		assertEquals("Gone", adapter.getGroup(0));
		assertEquals(3, adapter.getChildrenCount(1));
	}

	@Test
	public void feedItemReadsCdataAndFallsBackForCreatorAndContent() {
		// A plain creator wins over dc:creator, and content wins over content:encoded.
		FeedItem plain = new FeedItem("<item><title><![CDATA[Gin & 50% tonic]]></title><link>http://x.example/a</link>"
				+ "<creator>Ana</creator><dc:creator>Lee</dc:creator><description>Short</description>"
				+ "<content>Long text</content><content:encoded>Other</content:encoded></item>");
		// CDATA is unwrapped and '%' is written as &#37;.
		assertEquals("Gin & 50&#37; tonic", plain.getTitle());
		assertEquals("Ana", plain.getCreator());
		assertEquals("Long text", plain.getContent());

		// An empty creator falls back to dc:creator, and markup inside CDATA is kept as it is.
		FeedItem namespaced = new FeedItem("<item><title>T</title><creator></creator><dc:creator>Lee</dc:creator>"
				+ "<description><![CDATA[<b>Short</b>]]></description><content:encoded><![CDATA[<p>Long</p>]]></content:encoded></item>");
		assertEquals("Lee", namespaced.getCreator());
		assertEquals("<b>Short</b>", namespaced.getDescription());
		assertEquals("<p>Long</p>", namespaced.getContent());

		// a tag left open is read as missing; a page with a '#' (also in "&#37;") is shown whole, not cut there as a data: URL
		FeedItem bare = new FeedItem("<item><title>T</title><description>Only 50% of this, #2</description><creator>Ana</item>");
		// The creator tag is never closed, so it reads as empty. Content is absent, so it reads as
		// null.
		assertEquals("", bare.getCreator());
		assertNull(bare.getContent());
		NewsItemActivity page = start(NewsItemActivity.class, new Intent().putExtra("newsItem", bare));
		String data = page(page);
		// With no content, the page ends with the description, with its '%' escaped and its '#'
		// kept.
		assertTrue(data, data.endsWith("</p>Only 50&#37; of this, #2</body></html>"));
	}

	/** The page a news item gave its web view, as a document. */
	static String page(NewsItemActivity item) {
		// News items load their page through loadDataWithBaseURL, so this reads that call and not
		// the one the base page() reads.
		return shadowOf((WebView) item.findViewById(R.id.webViewData)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * A linear search by title. A missing title fails the test with that title in the message.
	 */
	static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Article) list.getAdapter().getItem(i)).getTitle().equals(title))
				return i;
		throw new AssertionError("no row " + title);
	}

	@Test
	public void buzzListsRecentReviewsVotesOnOneAndOpensItsDrink() throws Exception {
		for (String nick : new String[] { "buzzwriter", "buzzwriter2", "buzzvoter" })
			Backend.register(nick, null, false); // a Facebook account starts confirmed
		// The review id is used as rid in the direct requests and as the row id in
		// performItemClick.
		int id = Backend.review("buzzwriter", "Old Fashioned", 4, "Buzz smooth one", "Stirred well");
		Backend.review("buzzwriter2", "Daiquiri", 2, "Buzz too sour", "Needs sugar");

		// With storage mounted, photos() resolves to getExternalFilesDir, the folder the thumbnail
		// check expects.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = launch();
		tap(main, "The Buzz");
		AppPreferences prefs = new AppPreferences(main);
		// The tap has already queued the Buzz intent, and the screen only starts at next(). So it
		// reads this confirmed buzzvoter account when it is created and shows the vote buttons.
		prefs.setNickName("buzzvoter");
		prefs.setUserName("buzzvoter@mail.example");
		prefs.setAccountStatus(1);
		TheBuzzActivity buzz = next(main, TheBuzzActivity.class);
		settle();
		ListView list = (ListView) buzz.findViewById(R.id.listView1);
		// The Daiquiri review was written last and is listed above the older one.
		assertTrue(rowOf(list, "Buzz too sour") < rowOf(list, "Buzz smooth one"));
		int position = rowOf(list, "Buzz smooth one");
		View row = list.getAdapter().getView(position, null, list);
		assertEquals("Old Fashioned", ((TextView) row.findViewById(R.id.txtComponentName)).getText().toString());
		assertEquals("buzzwriter", ((TextView) row.findViewById(R.id.textNickName)).getText().toString());
		String text = ((TextView) row.findViewById(R.id.textDescription)).getText().toString();
		// The review text comes first, followed by " - " and more text that is not checked.
		assertTrue(text, text.startsWith("Stirred well - "));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);

		// the thumbnail comes from the folder the photos were unpacked into
		Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getBitmap();
		assertEquals(new File(buzz.getExternalFilesDir(null), "old_fashioned.jpg").getPath(), shadowOf(icon).getCreatedFromPath());

		// Settling runs the vote request, and the voted row then hides its buttons.
		row.findViewById(R.id.imgbtnThumbsUp).performClick();
		settle();
		assertEquals(View.GONE, row.findViewById(R.id.layoutButtons).getVisibility());
		// The voted row is passed back as convertView for another row, whose buttons must show
		// again.
		View voted = list.getAdapter().getView(position, null, list);
		assertEquals(View.VISIBLE, list.getAdapter().getView(rowOf(list, "Buzz too sour"), voted, list).findViewById(R.id.layoutButtons)
				.getVisibility()); // a recycled row
		// the writer's own vote comes on top of the app user's one
		String votes = Backend.get(MOBILE + "postUserRatingReview.php?rid=" + id + "&ru=buzzwriter&v=1");
		assertTrue(votes, votes.contains("\"votes\": 2"));

		// A click on the row and a click on the list item both start the same query for component
		// 4.
		row.performClick();
		Intent detail = shadowOf(buzz).getNextStartedActivity();
		assertEquals("select * from component where _id = 4", detail.getStringExtra("query"));
		list.performItemClick(row, position, id);
		assertEquals(detail.getStringExtra("query"), shadowOf(buzz).getNextStartedActivity().getStringExtra("query"));
		ComponentDetailActivity drink = start(ComponentDetailActivity.class, detail);
		settle();
		assertEquals("Old Fashioned", ((TextView) drink.findViewById(R.id.textName)).getText().toString());
	}

	@Test
	public void buzzLetsItsDialogGoAndKeepsItsRowsWhenAFetchFailsOrOverlaps() throws Exception {
		Backend.register("buzzsipper", null, false);
		Backend.review("buzzsipper", "Daiquiri", 5, "Buzz bright", "Crisp");
		ActivityController<TheBuzzActivity> screen = Robolectric.buildActivity(TheBuzzActivity.class).setup();
		TheBuzzActivity buzz = screen.get();
		Dialog first = ShadowDialog.getLatestDialog();
		// The screen leaves and comes back before settle answers the first fetch. After settle,
		// neither the first dialog nor the latest one may still be showing.
		screen.pause().stop().restart().resume(); // away and back before the first fetch answers
		settle();
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// back again, and the reply lacks a field: the dialog goes, the rows shown still open their drinks
		screen.pause().stop().restart().resume();
		// onResult is called directly with a comment lacking its fields. The dialog closes and the
		// rows from the earlier fetch stay.
		buzz.onResult(new JSONObject("{\"result\": \"SUCCESS\", \"comments\": [{\"id\": 1}]}"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) buzz.findViewById(R.id.listView1);
		clickRow(list, rowOf(list, "Buzz bright"));
		// The Daiquiri row opens component 2.
		assertEquals("select * from component where _id = 2", shadowOf(buzz).getNextStartedActivity().getStringExtra("query"));

		// the task also runs from a plain execute()
		RecentCommentsTask task = new RecentCommentsTask(buzz, 10, "buzzsipper");
		task.execute();
		settle();
		// After settle has drained the executor, get() returns the parsed reply without blocking.
		assertEquals("SUCCESS", ((JSONObject) task.get()).getString("result"));
	}

	@Test
	public void buzzShowsVoteButtonsOnlyToConfirmedUsersAndReportsAReview() throws Exception {
		Backend.register("buzzreviewer", null, false);
		int id = Backend.review("buzzreviewer", "Whiskey Sour", 3, "Buzz fine sour", "Foamy");
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.setNickName("buzzreader");
		prefs.setUserName("buzzreader@mail.example");
		Backend.register("buzzreader", null, false);
		// Status 0 shows no vote buttons. Only under status 1 does the report button get clicked.
		for (int status : new int[] { 0, 1 }) {
			prefs.setAccountStatus(status);
			TheBuzzActivity buzz = start(TheBuzzActivity.class, new Intent());
			settle();
			ListView list = (ListView) buzz.findViewById(R.id.listView1);
			View row = list.getAdapter().getView(rowOf(list, "Buzz fine sour"), null, list);
			assertEquals(status == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.layoutButtons).getVisibility());
			if (status == 1) {
				row.findViewById(R.id.btnReportThis).performClick();
				settle();
			}
		}
		String reports = Backend.get(MOBILE + "postUserRatingReview.php?rid=" + id + "&ru=buzzreviewer&rt=true");
		// The report from the app user plus the one in this request make two, with no votes.
		assertTrue(reports, reports.contains("\"votes\": 0, \"reports\": 2"));
	}
}
