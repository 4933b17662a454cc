/*
 * Shows a WebView that loads the URL passed under IntentKeys.contentKey. When the extra is
 * missing, nothing is loaded and the view stays blank.
 */
package com.veltevia.laguwayangfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.IntentKeys;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);
        WebView webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra(IntentKeys.contentKey);
        if(url != null){
            webView.loadUrl(url);
        }
    }
}
