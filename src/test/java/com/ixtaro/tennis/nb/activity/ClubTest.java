/*
 * Robolectric tests of three club flows, run against the in-process Store: posting a board
 * message, publishing a free contest so the club's contest list grows from one entry to two, and
 * inviting two friends into a temporary club. Each test logs in its own numbered user. The tests
 * that need seeded rows such as club 101 load the seed first. Assertions check both what the
 * screen shows (toasts, view counts) and the Store rows the screens wrote. freeMatch inserts a row
 * directly so the club's list starts with one contest, and nextYear turns the date dialog's wheel
 * for the publish test.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.wheel.WheelView;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.ContestYueZhanView;
import com.ixtaro.tennis.nb.cellview.SelectTempClubMemberByInviteFriendItemView;
import com.ixtaro.tennis.nb.fragment.ClubInternalContestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The board message, publishing a free contest, a temporary club. */
public class ClubTest extends AppTest {

    /** A free match of club 101, as createClubTBMatch stores it. */
    static JSONObject freeMatch(JSONObject creator) {
        JSONObject free = new JSONObject();
        free.put("clubid", 101);
        free.put("name", "周六自由赛");
        free.put("address", "滨江路88号 2号场");
        free.put("startdate", "2030-03-02");
        free.put("enddate", "2030-03-02");
        free.put("remarks", "单打为主，自带用球");
        // userid holds the creator's logonname, the same key the board-message test compares
        // against.
        free.put("userid", creator.getString("logonname"));
        return Store.insert("freematches", free);
    }

    /** Turns the open date dialog's year wheel one year on. */
    private static void nextYear() {
        // Only the most recent dialog is read, so this must directly follow the click that opens a
        // date picker.
        WheelView year = ShadowDialog.getLatestDialog().findViewById(R.id.yearWheelView);
        // Moving the wheel one item from its current position shifts whichever date the open
        // dialog is setting by one year.
        year.setCurrentItem(year.getCurrentItem() + 1);
        idle();
    }

    @Test
    public void boardMessage() throws Exception {
        // Club 101, which the intent names, comes from the seed.
        Store.loadSeed();
        JSONObject me = login("13800000041");
        ClubCommActivity comm = Robolectric.buildActivity(ClubCommActivity.class,
                new Intent().putExtra("clubid", "101")).setup().get();
        type(comm, R.id.feedbackAndSuggestET, "周六一起打球");
        click(comm, R.id.sendSuggestBtn);
        // The screen finishing marks the send as done, so the toast and the stored row are checked
        // only after it.
        await(comm::isFinishing);
        assertEquals("留言成功", toast());
        // The row is matched on clubid as the number 101, although the intent passed the string
        // "101".
        JSONObject message = Store.find("clubcomments", "clubid", 101);
        assertEquals("周六一起打球", message.getString("content"));
        assertEquals(me.getString("logonname"), message.getString("userid"));
    }

    @Test
    public void publishFreeContestAndSeeItInTheClub() throws Exception {
        Store.loadSeed();
        freeMatch(login("13800000045"));
        ActivityController<FragmentActivity> club = host(ClubInternalContestFragment.newInstance("101"));
        later();
        // One ContestYueZhanView is the row freeMatch inserted.
        await(() -> views(club.get().getWindow().getDecorView(), ContestYueZhanView.class).size() == 1);
        // The host is stopped while the publish screen runs, and restarting it later is what
        // brings the list up to date.
        club.pause().stop();
        ContestPublishActivity publish = Robolectric.buildActivity(ContestPublishActivity.class,
                new Intent().putExtra("clubid", "101").putExtra("clubName", "晨光网球俱乐部")).setup().get();
        type(publish, R.id.publish_address, "滨江路88号 1号场");
        // exitBtn submits the form; with only the address filled in, the missing name is reported.
        click(publish, R.id.exitBtn);
        assertEquals("比赛名称不能为空", toast());

        type(publish, R.id.publish_contestname, "周日挑战赛");
        click(publish, R.id.publish_startT);
        click(publish, R.id.publish_endT);
        // A start moved past the end clears the end, which is then picked again.
        click(publish, R.id.publish_startT);
        nextYear();
        assertEquals("", text(publish, R.id.publish_endT));
        click(publish, R.id.publish_endT);
        // Moving the end a year on as well keeps it no earlier than the new start, so the form can
        // be submitted.
        nextYear();
        click(publish, R.id.exitBtn);
        assertEquals("创建成功", toast());
        later();
        assertTrue(publish.isFinishing());
        // The new row is found by its court 1 address, which the free match from freeMatch (court
        // 2) does not share.
        assertEquals("周日挑战赛", Store.find("freematches", "address", "滨江路88号 1号场").getString("name"));

        club.restart().start().resume();
        await(() -> views(club.get().getWindow().getDecorView(), ContestYueZhanView.class).size() == 2);
        // The new contest is listed first, ahead of the one freeMatch stored.
        assertEquals("周日挑战赛", text(views(club.get().getWindow().getDecorView(), ContestYueZhanView.class).get(0), R.id.item_title));
    }

    @Test
    public void inviteTwoFriendsIntoTemporaryClub() throws Exception {
        // No seed is loaded; the test builds its own club and friends.
        JSONObject me = login("13800000046");
        JSONObject club = new JSONObject();
        club.put("name", "周末临时队");
        club.put("istemp", 1);
        Store.insert("clubs", club);
        // The id read here is only available after Store.insert, so the insert must come first.
        relate(club.getIntValue("id"), me, 1);
        friend(me, "13800000047", "张三");
        friend(me, "13800000048", "李四");
        SelectTempClubMemberActivity select = Robolectric.buildActivity(SelectTempClubMemberActivity.class,
                new Intent().putExtra("tempclubid", club.getString("id"))).setup().get();
        idle();
        // Each invite removes that friend's row, so the count falls from 2 to 1 and row 0 is
        // always the next friend still to invite.
        for (int left = 2; left > 0; left--) {
            List<SelectTempClubMemberByInviteFriendItemView> rows = views(select.getWindow().getDecorView(), SelectTempClubMemberByInviteFriendItemView.class);
            assertEquals(left, rows.size());
            rows.get(0).findViewById(R.id.inviteBtn).performClick();
            idle();
            assertEquals("邀请成功", toast());
        }
        assertTrue(views(select.getWindow().getDecorView(), SelectTempClubMemberByInviteFriendItemView.class).isEmpty());
        // Three members: the creator linked by relate plus the two invited friends.
        assertEquals(3, Store.where("clubmembers", "clubid", club.getIntValue("id")).size());
    }
}
