/*
 * Loads into a WebView the URL passed as a string extra under AppKeys.CONTENT_KEY.
 */
package com.veltevia.lagukangenbandfull.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagukangenbandfull.AppKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_url);

		WebView webView = (WebView) findViewById(R.id.webView);

		Intent in = getIntent();
		String feedUrl = in.getStringExtra(AppKeys.CONTENT_KEY);
		// Without that extra, nothing is loaded and the WebView stays blank.
		if (feedUrl != null) {
			webView.loadUrl(feedUrl);
		}
	}
}
