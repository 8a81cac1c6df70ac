package com.ixtaro.tennis.nb;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import apiserver.AccountApi;
import apiserver.ApiServer;
import apiserver.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test inside the app as it starts (MyApplication), with the replacement API server
 * answering on api.example and AsyncTasks run inline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiServer.start();
        Store.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetProcess() throws Exception {
        ShadowPausedAsyncTask.reset();
        UserTokenKeeper.clearKeeper(app);
    }

    /** A user on the server, logged in on the phone. */
    protected JSONObject login(String mobile) {
        JSONObject user = AccountApi.createUser(mobile, "e10adc3949ba59abbe56e057f20f883e");
        UserSM sm = new UserSM();
        sm.logonname = user.getString("logonname");
        sm.userId = user.getString("userId");
        sm.mobile = mobile;
        sm.nickname = user.getString("nickname");
        UserTokenKeeper.writeUserKeeper(app, sm);
        return user;
    }

    /** The text of the latest toast (UI.showIToast shows its own layout). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toastContentTV);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from other threads included). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
