/*
 * Checks that the splash's final step hands its redirect URL to MessageURLActivity, whose WebView
 * then loads it. The splash is built without setup, so onCreate does not run. The URL field is set
 * by reflection, and the inner LoadDataTask is constructed with the splash as its outer instance
 * before its showResult is called directly. The activity it starts is then built from that intent.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageURLActivityTest {

    @Test
    public void loadsTheUrlTheSplashHandsOn() throws Exception {
        String url = "http://127.0.0.1:8089/message.html";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        ReflectionHelpers.setField(splash, "redirectUrl", url);
        // the splash's last step, LoadDataTask.showResult, with a message URL set
        Class<?> task = Class.forName(SplashActivity.class.getName() + "$LoadDataTask");
        Object loadDataTask = ReflectionHelpers.callConstructor(task, ClassParameter.from(SplashActivity.class, splash));
        ReflectionHelpers.callInstanceMethod(loadDataTask, "showResult", ClassParameter.from(String.class, "berhasil"));

        Intent next = shadowOf(splash).getNextStartedActivity();
        MessageURLActivity message = Robolectric.buildActivity(MessageURLActivity.class, next).setup().get();

        assertEquals(url, shadowOf((WebView) message.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
