/*
 * Shows a web page in a WebView, loading the URL passed as the contentKey string extra; with no
 * extra, nothing is loaded and the view stays blank.
 */
package com.veltevia.lagunetralbandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagunetralbandfull.ExtraKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_url);

        WebView myWebView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra(ExtraKeys.contentKey);
        if (url != null) {
            myWebView.loadUrl(url);
        }
    }
}
