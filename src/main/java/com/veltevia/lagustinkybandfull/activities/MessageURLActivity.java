/*
 * Loads into a WebView the URL string passed under LookupKeys.contentKey in the launching intent,
 * and leaves the view blank when that extra is absent.
 */
package com.veltevia.lagustinkybandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.LookupKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView webView = (WebView) findViewById(R.id.webView);

        String url = getIntent().getStringExtra(LookupKeys.contentKey);
        if (url != null)
            webView.loadUrl(url);
    }
}
