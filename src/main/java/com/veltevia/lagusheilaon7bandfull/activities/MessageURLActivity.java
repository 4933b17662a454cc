/*
 * Shows a web page in a WebView, loading the URL passed as a string extra under
 * IntentKeys.contentKey.
 */
package com.veltevia.lagusheilaon7bandfull.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagusheilaon7bandfull.IntentKeys;
import com.veltevia.lagustinkybandfull.R;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView webView = (WebView)findViewById(R.id.webView);
        String url = getIntent().getStringExtra(IntentKeys.contentKey);
        // Without the extra the WebView stays blank; no fallback page is loaded.
        if(url!=null){
            webView.loadUrl(url);
        }
    }
}
