/*
 * Loads a web page into a WebView, using the URL string passed as the Constants.CONTENT_KEY intent
 * extra.
 */
package com.veltevia.laguradjabandfull.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.laguradjabandfull.Constants;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);
        WebView message = (WebView)findViewById(R.id.webView);
        Intent intent = getIntent();
        String url;
        // When that extra is absent, nothing is loaded and the WebView stays blank.
        if( (url = intent.getStringExtra(Constants.CONTENT_KEY))!=null){
            message.loadUrl(url);
        }
    }
}
