/*
 * Displays a web page. The URL comes as a string extra under ExtraKeys.contentKey and is loaded
 * into the layout's WebView; when the extra is absent, nothing is loaded and the view stays blank.
 */
package com.veltevia.lagunidjibandfull.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.veltevia.lagunidjibandfull.ExtraKeys;
import com.veltevia.lagustinkybandfull.R;

@SuppressWarnings("all")
public class MessageURLActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);
        WebView simpleWebView = (WebView) findViewById(R.id.webView);
        Intent intent=getIntent();
        String url=intent.getStringExtra(ExtraKeys.contentKey);
        if(null!=url)
            simpleWebView.loadUrl(url);
    }
}
