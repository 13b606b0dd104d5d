/*
 * Opens a feed item's link in whichever app handles ACTION_VIEW for that URI. The intent is built
 * once in the constructor and reused on every click.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.dratedex.drinkler.data.FeedItem;

public class NewsItemViewClickListener implements View.OnClickListener {

	private Intent viewIntent;
	final NewsItemActivity activity;
	
	public NewsItemViewClickListener(NewsItemActivity activityToWrap, FeedItem item) {
		activity = activityToWrap;
		// getLink must not return null, because Uri.parse throws on null.
		Uri uri = Uri.parse(item.getLink());
		viewIntent = new Intent(Intent.ACTION_VIEW, uri);	
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(viewIntent);
	}
}
