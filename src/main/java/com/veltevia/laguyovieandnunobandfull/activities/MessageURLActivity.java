/*
 * Opens the URL passed under Constants.contentKey in a full-screen WebView, with file and content
 * access turned off first.
 */
package com.veltevia.laguyovieandnunobandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.Constants;

public class MessageURLActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setAllowFileAccess(false);
        myWebView.getSettings().setAllowContentAccess(false);

            String msg = getIntent().getStringExtra(Constants.contentKey);
            // With no extra, no page is loaded and the WebView stays blank.
            if(msg != null){
                myWebView.loadUrl(msg);
            }

    }
}
