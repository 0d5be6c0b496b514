/*
 * Checks that the application Robolectric creates at start is `MyApplication`'s static instance
 * and `appContext`, and that an HTTP response cache is installed. After consent is set, `init()`
 * hands this application to the chat client as its context.
 */
package com.norviza.clubprogram.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.net.http.HttpResponseCache;

import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    // START-APP: the process start sets up the app's state; consent then starts the chat client.
    @Test
    public void startSetsUpStateAndConsentStartsChat() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertSame(app, MyApplication.appContext);
        assertNotNull(HttpResponseCache.getInstalled());

        // The consent flag is set before `init()`, the order the test uses to reach the chat
        // client's startup.
        AppUtils.setNotFirstIn(true);
        app.init();
        assertSame(app, EMClient.getInstance().getContext());
    }
}
