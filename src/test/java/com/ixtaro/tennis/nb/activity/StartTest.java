/*
 * Starts the app through its launcher intent and checks what the start does with the version row
 * in the in-process store. An equal version code only shows the splash. A higher one starts
 * UpdateService, which downloads the apk, or stops itself when the file is missing. Further tests
 * check that an exception thrown on the main looper ends in a toast without finishing the
 * activity. They also check that the local mailbox table accepts insert, exists, update and query
 * calls once the app has started. Each test calls serveVersion before start, so the version row is
 * there when main is set up.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.utils.FileUtils;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.db.DBHelper;
import com.ixtaro.tennis.nb.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import apiserver.ApiServer;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start and the local mailbox store. */
public class StartTest extends AppTest {

    private MainActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to MainActivity, so the app's entry point is checked
        // too.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return main;
    }

    private void serveVersion(int versioncode) {
        JSONObject version = new JSONObject();
        version.put("id", 1);
        version.put("versioncode", versioncode);
        // putFile stores the bytes and returns the address they can be downloaded from.
        version.put("address", ApiServer.putFile("nb2.apk", "apk".getBytes()));
        Store.insert("version", version);
    }

    @Test
    public void startShowsSplashThatClosesItself() throws Exception {
        // Version code 1 counts as equal to the running build, as the null-service check at the
        // end shows.
        serveVersion(1);
        MainActivity main = start();
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), splash.getComponent().getClassName());
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class, splash).setup();
        assertEquals("当前版本：1.0", ((TextView) load.get().findViewById(R.id.versionNameTV)).getText().toString());
        // The splash finishes on its own; await polls until it has.
        await(() -> load.get().isFinishing());
        assertNull("an equal version starts no download", shadowOf(main).getNextStartedService());
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        serveVersion(2);
        MainActivity main = start();
        Intent update = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        String url = update.getStringExtra("urlString");
        // onStart is called directly to run the download that the intent asks for.
        Robolectric.buildService(UpdateService.class, update).create().get().onStart(update, 1);
        // The file is expected under Sports8/app on the SD card path, named by
        // FileUtils.getFileAllName from the URL.
        File apk = new File(FileUtils.getSdCardAbsoutePath() + "/Sports8/app/" + FileUtils.getFileAllName(url));
        await(apk::exists);

        // Appending .gone gives a URL the server has no file for, and the service must then stop
        // itself.
        Intent missing = new Intent(update).putExtra("urlString", url + ".gone");
        UpdateService failed = Robolectric.buildService(UpdateService.class, missing).create().get();
        failed.onStart(missing, 1);
        await(() -> shadowOf(failed).isStoppedBySelf());
    }

    @Test
    public void crashOnMainThreadKeepsAppRunning() {
        serveVersion(1);
        MainActivity main = start();
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("boom");
        });
        try {
            idle();
            fail();
        } catch (IllegalStateException e) {
            // On a device Cockroach's loop catches it; the host rethrows it, so it goes on as the
            // main thread's uncaught exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        }
        idle();
        // The app's uncaught-exception handling is expected to show a toast and leave the activity
        // running.
        assertEquals("程序出错了", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mailboxStoreWorksOnceStarted() {
        serveVersion(1);
        start();
        ContentValues mail = new ContentValues();
        mail.put("mailid", 7);
        mail.put("isread", 0);
        // A positive value from insertData marks a stored row.
        assertTrue(DBHelper.insertData("mailbox", mail) > 0);
        String sql = "select * from mailbox where mailid = ?";
        assertTrue(DBHelper.dataIsExists(sql, new String[]{"7"}));
        mail.put("isread", 1);
        // updateData reports the number of changed rows, exactly the one mail.
        assertEquals(1, DBHelper.updateData("mailbox", mail, "mailid = ?", new String[]{"7"}));
        assertEquals(1, DBHelper.queryData(sql, new String[]{"7"}).getRows().get(0).getInt("isread"));
        // An id that was never inserted must report false.
        assertFalse(DBHelper.dataIsExists(sql, new String[]{"8"}));
    }
}
