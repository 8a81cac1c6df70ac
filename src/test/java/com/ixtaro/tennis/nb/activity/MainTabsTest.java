/*
 * Drives the main activity's three tabs against the in-process API store. The first test seeds a
 * logged-in user, two friends and two posts, then visits the feed, friends and my tabs in turn and
 * checks row counts and the text the rows show. The second test starts logged out and follows the
 * my tab's login request. It then hands a login result back to the main activity and checks the
 * refreshed profile, the win tally, the next-match block and the detail link.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.MyFragmet;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start's three tabs with the server's data. */
public class MainTabsTest extends AppTest {

    @Test
    public void tabsShowFeedFriendsByLevelAndProfile() {
        JSONObject me = login("13900000001");
        friend(me, "13900000002", "张三").put("skillslevel", "3.0");
        friend(me, "13900000003", "李四").put("skillslevel", "4.0");
        post(me, 101, "今天打得不错", new JSONObject());
        post(Store.find("users", "mobile", "13900000002"), 101, "约球", new JSONObject());
        MainActivity main = startMain();

        ListView feed = main.findViewById(R.id.tennisCourtListView);
        // Both posts are expected, the user's own and the friend's, with the friend's post in the
        // row looked up with index 1.
        assertEquals(2, rows(feed));
        assertEquals("约球", text(row(feed, 1), R.id.contentTV));

        click(main, R.id.friendsTabTV);
        ListView friends = main.findViewById(R.id.friendsListView);
        assertTrue(friends.isShown());
        // Friends are expected ordered by skill level, highest first, so 4.0 comes before 3.0 even
        // though it was added second.
        assertEquals(2, rows(friends));
        assertEquals("LV4.0", text(row(friends, 1), R.id.abilityLevelTV));
        assertEquals("LV3.0", text(row(friends, 2), R.id.abilityLevelTV));

        click(main, R.id.myTabTV);
        View my = MyFragmet.getInstance().getView();
        assertTrue(my.isShown());
        assertEquals(me.getString("nickname"), text(my, R.id.nickNameTV));
    }

    @Test
    public void myTabAsksToLogInThenShowsProfileNextAndRecentMatches() {
        JSONObject me = AccountApi.createUser("13900000011", "x");
        JSONObject rival = AccountApi.createUser("13900000012", "x");
        match(me, rival, 1, 3, 2, 1);
        // The second seeded match is the one the detail button is expected to open, so it is kept
        // for the id check at the end.
        JSONObject next = match(rival, me, 1, 1, 0, 0);
        MainActivity main = startMain();
        click(main, R.id.myTabTV);
        click(main, R.id.userBaseInfoLayout);
        // While logged out, tapping the profile header starts LoginActivity for a result with the
        // app's login request code.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(AppContext.LOGIN_REQUSET, toLogin.requestCode);

        loginAs(me); // what LoginActivity does
        // The result carries code 0 and no data, so the refreshed profile has to come from the
        // session set by loginAs, not from the intent.
        shadowOf(main).receiveResult(toLogin.intent, 0, null);
        idle();

        View my = MyFragmet.getInstance().getView();
        assertEquals(me.getString("nickname"), text(my, R.id.nickNameTV));
        assertEquals(View.GONE, main.findViewById(R.id.noUserNoteTV).getVisibility());
        assertEquals("1胜\t1场", text(my, R.id.winrateNumTV));
        assertTrue(my.findViewById(R.id.nextActiveLayout).isShown());
        assertEquals(4, ((ViewGroup) my.findViewById(R.id.recentFeatsLayout)).getChildCount());

        click(main, R.id.lookDetailBtn);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DekaronDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the upcoming match's id under the dekaronid extra.
        assertEquals(next.getString("id"), detail.getStringExtra("dekaronid"));
    }
}
