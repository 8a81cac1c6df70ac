/*
 * Base class for Robolectric tests of the whole app. Before each test it starts the replacement
 * API server, empties its Store and push connections, and makes AsyncTasks run on the calling
 * thread. After each test it restores the AsyncTask executor and clears the saved login. Helpers
 * seed server rows shaped the way the app's calls store them, and log the phone in by writing the
 * token keeper. Other helpers drive screens: typing, clicking, following started activities,
 * feeding picker results back, and reading toasts, dialogs and list rows. Most UI helpers idle the
 * paused main looper after acting so posted work runs.
 */
package com.ixtaro.tennis.nb;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.activity.MainActivity;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.AccountApi;
import apiserver.ApiServer;
import apiserver.PushServer;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test inside the app as it starts (MyApplication), with the replacement API server
 * answering on api.example and AsyncTasks run inline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set anew in startServer before each test.
     */
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiServer.start();
        Store.clear();
        PushServer.disconnectAll(); // a device's earlier process and its push connection are gone
        // execute then runs each task on the caller's thread right away, so results are ready when
        // the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetProcess() throws Exception {
        // Undoes the inline executor so it does not carry into the next test.
        ShadowPausedAsyncTask.reset();
        // The next test starts logged out.
        UserTokenKeeper.clearKeeper(app);
    }

    /** A user on the server, logged in on the phone. */
    protected JSONObject login(String mobile) {
        // Creates the account with the same fixed password string that friend uses, then writes it
        // into the phone's login state.
        JSONObject user = AccountApi.createUser(mobile, "e10adc3949ba59abbe56e057f20f883e");
        loginAs(user);
        return user;
    }

    /** The text of the latest toast (UI.showIToast shows its own layout). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Falls back to the shadow's text when the latest toast has no custom view or no
        // toastContentTV.
        TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toastContentTV);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from other threads included). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, roughly 10 seconds. The sleep gives other
        // threads time to answer, and the idle runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String dialog() {
        // Reads the message of the latest dialog shown, which must use the dialogContentTV layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogContentTV)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so handlers posted by the click run before the test checks the screen.
        idle();
    }

    protected static void saveInTitleBar(Activity activity) {
        ((TitleBarView) activity.findViewById(R.id.titleBar)).getRightIV().performClick();
        idle();
    }

    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        // Checks that the activity started from from has the expected class, then runs the new one
        // through setup with that same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A user the logged-in user is friends with (both directions, relationtype 2). */
    protected static JSONObject friend(JSONObject me, String mobile, String nickname) {
        JSONObject user = AccountApi.createUser(mobile, "e10adc3949ba59abbe56e057f20f883e");
        user.put("nickname", nickname);
        // Writes two friends rows, one in each direction, both with relationtype 2.
        for (JSONObject[] pair : new JSONObject[][]{{me, user}, {user, me}}) {
            JSONObject row = new JSONObject();
            row.put("userid", pair[0].getString("logonname"));
            row.put("friendid", pair[1].getString("logonname"));
            row.put("relationtype", 2);
            Store.insert("friends", row);
        }
        return user;
    }

    /** A user's relation to a club (0 follows, 1 created, 2 joined), as setClubRelation stores it. */
    protected static JSONObject relate(int clubid, JSONObject user, int type) {
        JSONObject row = new JSONObject();
        row.put("clubid", clubid);
        row.put("userid", user.getString("logonname"));
        row.put("type", type);
        return Store.insert("clubmembers", row);
    }

    /** A challenge between two users, as sendDateContest stores it. */
    protected static JSONObject match(JSONObject creator, JSONObject target, int matchtype, int status, int apoint, int bpoint) {
        JSONObject match = new JSONObject();
        // The creator's logonname is stored under all three keys.
        for (String key : new String[]{"createuser", "account", "userid"}) {
            match.put(key, creator.getString("logonname"));
        }
        match.put("userb", "");
        match.put("targetusera", target.getString("logonname"));
        match.put("targetuserb", "");
        match.put("matchtype", matchtype);
        match.put("type", 0);
        match.put("status", status);
        match.put("setqty", 3);
        match.put("apoint", apoint);
        match.put("bpoint", bpoint);
        // The day digit is status + 1, so matches with different statuses get different bookdate
        // values.
        match.put("bookdate", "2030-05-0" + (status + 1));
        match.put("booktime", "09:00");
        match.put("address", "滨江路88号");
        match.put("setscore", new JSONArray());
        return Store.insert("matches", match);
    }

    /** A feed post, as shareContestInfo stores it. */
    protected static JSONObject post(JSONObject owner, int type, String content, JSONObject subtext, String... photos) {
        JSONObject post = new JSONObject();
        post.put("type", type);
        post.put("targetid", owner.getString("logonname"));
        post.put("photopath", owner.getString("photopath"));
        post.put("title", owner.getString("nickname"));
        // The day digit is the count of existing posts mod 9, plus 1, giving 1 to 9. For example,
        // with 10 posts the digit is 2.
        post.put("createtime", "2026-12-0" + (Store.table("posts").size() % 9 + 1) + " 10:00:00");
        post.put("content", content);
        post.put("gooduser", new JSONArray());
        post.put("comments", new JSONArray());
        // Casting to Object[] makes asList list each photo rather than wrap the array as a single
        // element.
        post.put("photolist", new JSONArray(Arrays.asList((Object[]) photos)));
        post.put("subtext", subtext);
        return Store.insert("posts", post);
    }

    /** The app started from its launcher activity, the splash it starts set aside. */
    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Consumes the splash intent, so the next getNextStartedActivity call sees what the test
        // triggers.
        shadowOf(main).getNextStartedActivity(); // the splash
        return main;
    }

    /** Logs the phone in as a server user. */
    protected void loginAs(JSONObject user) {
        UserSM sm = new UserSM();
        sm.logonname = user.getString("logonname");
        sm.userId = user.getString("userId");
        sm.mobile = user.getString("mobile");
        sm.nickname = user.getString("nickname");
        // Writes the user into the same keeper that resetProcess clears.
        UserTokenKeeper.writeUserKeeper(app, sm);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Row `position` of a list as its adapter draws it (IListView: items start at 1). */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, separate from the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows of a list, its header and footer views left out. */
    protected static int rows(ListView list) {
        // For example, an adapter count of 5 with one header and one footer gives 3 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static void tapRow(ListView list, int position) {
        // Passes the position as both the position and the id.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** The picker the last tap started: `choose` picks in it, its result goes back to the caller. */
    protected static <T extends Activity> void pick(Activity caller, Class<T> type, Consumer<T> choose) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Opens the picker from the captured intent, lets choose act on it, then hands the
        // picker's result code and intent to the caller.
        T picker = open(type, intent);
        choose.accept(picker);
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** A fragment shown the way ClubContest2Activity shows its tabs. */
    protected static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment before returning, so its views exist when the test reads
        // them.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Runs what the screens post with a delay (list refreshes, delayed finishes). */
    protected static void later() {
        // Advances the main looper clock by one second and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching view is returned without searching its children.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
