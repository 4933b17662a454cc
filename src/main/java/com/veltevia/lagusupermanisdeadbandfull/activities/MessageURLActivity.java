/*
 * Shows a web page in a WebView, loading the URL passed as a string extra under
 * AppKeys.contentKey.
 */
package com.veltevia.lagusupermanisdeadbandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.AppKeys;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);
        WebView webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra(AppKeys.contentKey);
        // Without that extra, the WebView stays blank instead of loading anything.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
