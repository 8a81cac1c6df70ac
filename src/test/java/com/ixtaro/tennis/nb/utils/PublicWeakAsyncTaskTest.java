/*
 * Runs PublicWeakAsyncTask against a local server that answers every request with an HTML page,
 * then reads the message from the app's custom toast layout. AsyncTask's executor is replaced with
 * Runnable::run so the background step runs at execute, and idling the main looper delivers the
 * result. Both cases expect a toast and no call to the result callback.
 */
package com.ixtaro.tennis.nb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PublicWeakAsyncTaskTest {

    private HttpServer server;
    private String url;
    private Activity activity;
    /**
     * Set only by the task's callback, so it stays false when the task ends in an error toast.
     */
    private boolean responded;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "<html>busy</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Work runs inline at execute, and the reset in tearDown puts the executor back for later
        // tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        server.stop(0);
    }

    private String run() {
        new PublicWeakAsyncTask<ResultSM>(activity, ResultSM.class, url, new HashMap<String, String>(), false,
                (act, result) -> responded = true).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from toastContentTV.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastContentTV)).getText().toString();
    }

    @Test
    public void noNetworkToastsCheckNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the task report the check-network message.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("请检查网络连接", run());
        assertFalse(responded);
    }

    @Test
    public void bodyThatIsNotJsonToastsParseFailed() {
        // The 200 response has an HTML body that cannot be parsed into ResultSM, so the
        // parse-failed toast is expected.
        assertEquals("解析失败", run());
        assertFalse(responded);
    }
}
