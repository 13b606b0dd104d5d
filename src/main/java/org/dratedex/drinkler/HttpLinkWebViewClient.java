package org.dratedex.drinkler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HttpLinkWebViewClient extends WebViewClient
{
	final ComponentDetailActivity activity;

	HttpLinkWebViewClient(ComponentDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean override = false;
		// Only plain http links open in an external viewer; https and other schemes keep loading
		// inside the WebView.
		if ((url != null) && url.startsWith("http://")){
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(i);
			override = true;
		}
		return override;
	}
}
