/*
 * Opens a NewsItemActivity for the tapped child of the expandable news list. The group position
 * picks one feed's item list in activity.newsItems, the child position picks the FeedItem, and
 * that item is passed as the newsItem extra.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import org.dratedex.drinkler.data.FeedItem;

class NewsChildClickListener implements
		ExpandableListView.OnChildClickListener {
	final NewsListActivity activity;

	NewsChildClickListener(NewsListActivity activity) {
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		final Intent intent = new Intent(activity.getApplicationContext(),
				NewsItemActivity.class);
		FeedItem item = ((ArrayList<FeedItem>) activity.newsItems
				.get(groupPosition)).get(childPosition);
		intent.putExtra("newsItem", item);
		activity.startActivity(intent);
		// Returning true marks the click as handled.
		return true;
	}

}
