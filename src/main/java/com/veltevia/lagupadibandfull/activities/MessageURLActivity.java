/*
 * Shows a WebView that loads the URL passed as a string extra under ExtraKeys.contentKey; when
 * that extra is absent nothing is loaded and the view stays blank.
 */
package com.veltevia.lagupadibandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagupadibandfull.ExtraKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView webView=(WebView) findViewById(R.id.webView);

        String url=getIntent().getStringExtra(ExtraKeys.contentKey);
        if (url!=null){
            webView.loadUrl(url);
        }

    }
}//END public class MessageURLActivity extends AppCompatActivity {
