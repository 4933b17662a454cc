/*
 * Loads the URL passed as a string extra under IntentKeys.contentKey into a WebView; when the
 * extra is absent, nothing is loaded and the view stays blank.
 */
package com.veltevia.lagutanggabandfull.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.IntentKeys;

public class MessageURLActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_url);
		
		WebView webView= (WebView) findViewById(R.id.webView);
		
		Intent intent= getIntent();
		String url= intent.getStringExtra(IntentKeys.contentKey);
		if (url != null) {
			webView.loadUrl(url);
		}		
	}

}
