/*
 * Loads the URL passed as the AppConstants.EXTRA_DATA string extra into a WebView, and leaves the
 * view blank when that extra is absent.
 */
package com.veltevia.lagupasbandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagupasbandfull.AppConstants;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_url);
		
		WebView myWebView = (WebView) findViewById(R.id.webView);
		String url = getIntent().getStringExtra(AppConstants.EXTRA_DATA);
		
		if(url!=null)
		{
			myWebView.loadUrl(url);
		}
		

	}

}
