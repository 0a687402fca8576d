/*
 * Gives each Robolectric test a live local server for the app's requests, plus helpers to log in
 * as a server user and to wait on asynchronous answers.
 */
package com.pellazo.maskparkxin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.pellazo.maskparkxin.bean.UserBean;
import com.pellazo.maskparkxin.common.AccountManager;
import com.pellazo.maskparkxin.server.ServerStandIn;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the server stand-in on the address the app's setting names, for the test's length.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected ServerStandIn server;

    @Before
    public void startServer() throws IOException {
        // The port comes from R.string.server_url, so NetUtils reaches this server unchanged.
        server = new ServerStandIn(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        // Stopped after every test so that the next test's server can take the same port.
        server.stop();
    }

    protected void login(String uid) {
        // Parses the server's record for uid into the account that screens read.
        AccountManager.getInstance().setAccount(new Gson().fromJson(server.user(uid), UserBean.class));
    }

    /**
     * Runs the main looper, its clock included, until done holds (the answers come on OkHttp's
     * threads).
     */
    public static void waitFor(BooleanSupplier done) {
        // At most 250 rounds of 20 ms sleep plus 20 ms of looper time, about five seconds; the
        // sleep lets network threads run and idleFor runs what they posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
