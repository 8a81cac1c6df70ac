package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.ContestSeriesView;
import com.ixtaro.tennis.nb.cellview.ContestYueZhanView;
import com.ixtaro.tennis.nb.cellview.SelectTempClubMemberByInviteFriendItemView;
import com.ixtaro.tennis.nb.fragment.ClubInternalContestFragment;
import com.ixtaro.tennis.nb.fragment.ClubSeriesContestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 41 (board message), 44 (club contests), 45 (publish a free contest), 46 (temporary club). */
public class ClubJobsTest extends AppTest {

    @Test
    public void boardMessage() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000041");
        ClubCommActivity comm = Robolectric.buildActivity(ClubCommActivity.class,
                new Intent().putExtra("clubid", "101")).setup().get();
        type(comm, R.id.feedbackAndSuggestET, "周六一起打球");
        click(comm, R.id.sendSuggestBtn);
        await(comm::isFinishing);
        assertEquals("留言成功", toast());
        JSONObject message = Store.find("clubcomments", "clubid", 101);
        assertEquals("周六一起打球", message.getString("content"));
        assertEquals(me.getString("logonname"), message.getString("userid"));
    }

    @Test
    public void internalAndSeriesContests() throws Exception {
        Store.loadSeed();
        login("13800000044");
        FragmentActivity internal = host(ClubInternalContestFragment.newInstance("101")).get();
        later();
        await(() -> views(internal.getWindow().getDecorView(), ContestYueZhanView.class).size() == 2);
        ContestYueZhanView saturday = views(internal.getWindow().getDecorView(), ContestYueZhanView.class).get(1);
        assertEquals("周六自由赛", text(saturday, R.id.item_title));
        saturday.findViewById(R.id.item_layout).performClick();
        ClubInternalContestActivity detail = started(internal, ClubInternalContestActivity.class);
        await(() -> text(detail.getWindow().getDecorView(), R.id.item_name).length() > 0);
        assertEquals("2030-03-02 至 2030-03-02", text(detail.getWindow().getDecorView(), R.id.item_time));
        assertEquals("晨光老王", text(detail.getWindow().getDecorView(), R.id.item_nameA));
        assertEquals("单打为主，自带用球", text(detail.getWindow().getDecorView(), R.id.item_content));

        FragmentActivity series = host(ClubSeriesContestFragment.newInstance(2, "101")).get();
        later();
        await(() -> views(series.getWindow().getDecorView(), ContestSeriesView.class).size() == 2);
        views(series.getWindow().getDecorView(), ContestSeriesView.class).get(1).performClick();
        Intent page = shadowOf(series).getNextStartedActivity();
        assertEquals(ClubSeriesContestActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals("晨光青少年系列赛", page.getStringExtra("title"));
        assertEquals("http://api.example/files/series_612.html", page.getStringExtra("url"));
    }

    @Test
    public void publishFreeContestAndSeeItInTheClub() throws Exception {
        Store.loadSeed();
        login("13800000045");
        ActivityController<FragmentActivity> club = host(ClubInternalContestFragment.newInstance("101"));
        later();
        await(() -> views(club.get().getWindow().getDecorView(), ContestYueZhanView.class).size() == 2);
        club.pause().stop();
        ContestPublishActivity publish = Robolectric.buildActivity(ContestPublishActivity.class,
                new Intent().putExtra("clubid", "101").putExtra("clubName", "晨光网球俱乐部")).setup().get();
        type(publish, R.id.publish_address, "滨江路88号 1号场");
        click(publish, R.id.exitBtn);
        assertEquals("比赛名称不能为空", toast());

        type(publish, R.id.publish_contestname, "周日挑战赛");
        click(publish, R.id.publish_startT);
        click(publish, R.id.publish_endT);
        click(publish, R.id.exitBtn);
        assertEquals("创建成功", toast());
        later();
        assertTrue(publish.isFinishing());
        assertEquals("周日挑战赛", Store.find("freematches", "address", "滨江路88号 1号场").getString("name"));

        club.restart().start().resume();
        await(() -> views(club.get().getWindow().getDecorView(), ContestYueZhanView.class).size() == 3);
        assertEquals("周日挑战赛", text(views(club.get().getWindow().getDecorView(), ContestYueZhanView.class).get(0), R.id.item_title));
    }

    @Test
    public void inviteTwoFriendsIntoTemporaryClub() throws Exception {
        JSONObject me = login("13800000046");
        JSONObject club = new JSONObject();
        club.put("name", "周末临时队");
        club.put("istemp", 1);
        Store.insert("clubs", club);
        JSONObject leader = new JSONObject();
        leader.put("clubid", club.getIntValue("id"));
        leader.put("userid", me.getString("logonname"));
        leader.put("type", 1);
        Store.insert("clubmembers", leader);
        for (String mobile : new String[]{"13800000047", "13800000048"}) {
            String friend = AccountApi.createUser(mobile, "x").getString("logonname");
            for (String[] pair : new String[][]{{me.getString("logonname"), friend}, {friend, me.getString("logonname")}}) {
                JSONObject relation = new JSONObject();
                relation.put("userid", pair[0]);
                relation.put("friendid", pair[1]);
                relation.put("relationtype", 2);
                Store.insert("friends", relation);
            }
        }
        SelectTempClubMemberActivity select = Robolectric.buildActivity(SelectTempClubMemberActivity.class,
                new Intent().putExtra("tempclubid", club.getString("id"))).setup().get();
        idle();
        for (int left = 2; left > 0; left--) {
            List<SelectTempClubMemberByInviteFriendItemView> rows = views(select.getWindow().getDecorView(), SelectTempClubMemberByInviteFriendItemView.class);
            assertEquals(left, rows.size());
            rows.get(0).findViewById(R.id.inviteBtn).performClick();
            idle();
            assertEquals("邀请成功", toast());
        }
        assertTrue(views(select.getWindow().getDecorView(), SelectTempClubMemberByInviteFriendItemView.class).isEmpty());
        assertEquals(3, Store.where("clubmembers", "clubid", club.getIntValue("id")).size());
    }
}
