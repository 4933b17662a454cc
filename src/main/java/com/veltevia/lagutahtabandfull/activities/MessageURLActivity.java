/*
 * Displays a web page in a WebView, taking the address from a string extra stored under
 * Constants.contentKey in the launching intent. When that extra is missing, nothing is loaded and
 * the WebView stays blank.
 */
package com.veltevia.lagutahtabandfull.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.Constants;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView web = (WebView) findViewById(R.id.webView);
        // Get data
        Intent intent = getIntent();
        String url = intent.getStringExtra(Constants.contentKey);
        // show the page
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
