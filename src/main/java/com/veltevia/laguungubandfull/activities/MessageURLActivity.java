/*
 * Loads the URL passed in the intent's contentKey extra into a full-screen WebView; without that
 * extra the WebView stays blank.
 */
package com.veltevia.laguungubandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.AppConstants;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);
        WebView webView = (WebView) findViewById(R.id.webView);
        String url  = getIntent().getStringExtra(AppConstants.contentKey);
        if (url!=null){
            webView.loadUrl(url);
        }
    }
}
