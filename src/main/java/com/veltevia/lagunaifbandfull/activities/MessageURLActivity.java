/*
 * Loads the URL passed in the contentKey string extra into a WebView; when the extra is missing,
 * the WebView stays blank.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_url);

        WebView webView = (WebView) findViewById(R.id.webView);

        String fbUrl = getIntent().getStringExtra(ExtraKeys.contentKey);

        if(fbUrl != null){
            webView.loadUrl(fbUrl);
        }

    }
}
