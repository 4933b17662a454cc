/*
 * Shows a single WebView that loads the URL passed as a string extra under IntentKeys.contentKey;
 * when that extra is missing, nothing is loaded and the view stays blank.
 */
package com.example.mp3testingting.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.example.mp3testingting.IntentKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra(IntentKeys.contentKey);
        if(url != null) {
            webView.loadUrl(url);
        }
    }
}
