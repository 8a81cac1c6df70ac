/*
 * Drives the challenge screens end to end with two or three users. It checks both what the screens
 * show and the rows they leave in Store's matches table. Tests make friends with friend, switch
 * the current user with loginAs to see the other side, and read the newest match with lastMatch.
 * Pickers are opened from a form with a tap and run through pick, whose callback taps a row.
 * pickOpponent and pickDate wrap the steps the forms repeat. idle settles background loads before
 * screens are read.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.wheel.WheelView;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.MyFragmet;
import com.ixtaro.tennis.nb.view.NextFeatUserView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Challenges (约战): post, instant, face to face, club free match, detail, answer. */
public class ChallengeTest extends AppTest {

    /**
     * Taps the form's opponent slot, then taps the given adapter position in the picker's friend
     * list. Position 0 is the first friend.
     */
    static void pickOpponent(Activity form, int viewId, int position) {
        click(form, viewId);
        pick(form, DekaronOpponentActivity.class, picker -> tapRow(picker.findViewById(R.id.oppenentListView), position));
    }

    /** Chooses next year's same day in the date dialog. */
    static void pickDate(Activity form) {
        click(form, R.id.dekaronDateLayout);
        // The wheel is read from ShadowDialog's latest dialog, so this must follow directly on the
        // tap that opens it.
        WheelView year = ShadowDialog.getLatestDialog().findViewById(R.id.yearWheelView);
        year.setCurrentItem(year.getCurrentItem() + 1);
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * The newest row of the matches table, the one the last post added. On an empty table, get(-1)
     * throws.
     */
    static JSONObject lastMatch() {
        List<JSONObject> matches = Store.table("matches");
        return matches.get(matches.size() - 1);
    }

    @Test
    public void postAChallengeSeeItInTheHubOpenItsDetailAndTheOpponentAccepts() {
        JSONObject me = login("13800000301");
        JSONObject bob = friend(me, "13800000302", "张三");
        friend(me, "13800000303", "李四");
        ActivityController<DekaronActivity> hub = Robolectric.buildActivity(DekaronActivity.class).setup();
        idle();
        // With no challenges yet, the hub's empty-state layout shows once its load is done.
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.noMessageLayout).getVisibility());

        click(hub.get(), R.id.pushDekaronTV);
        PushDekaronActivity form = started(hub.get(), PushDekaronActivity.class);
        pickDate(form);
        click(form, R.id.pushDekaronBtn);
        // A date is set but no opponent, so posting is refused with a dialog.
        assertEquals("请选择约战对手", dialog());
        click(form, R.id.opponent1IV);
        pick(form, DekaronOpponentActivity.class, picker -> {
            ListView friends = picker.findViewById(R.id.oppenentListView);
            // The two friends made above. Row 0 is 张三 (bob), as the targetusera check further down
            // confirms.
            assertEquals(2, friends.getAdapter().getCount());
            tapRow(friends, 0);
        });
        click(form, R.id.dekaronTimeLayout);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timeWheelView)).setCurrentItem(2);
        assertEquals("9:00", text(form, R.id.dekaronTimeTV));
        type(form, R.id.dekaronAddressET, "滨江路88号");
        // Three sets, stored as setqty 3.
        click(form, R.id.threePlaycountBtn);
        click(form, R.id.pushDekaronBtn);
        assertEquals("发起成功", toast());
        assertTrue(form.isFinishing());
        JSONObject match = lastMatch();
        assertEquals(bob.getString("logonname"), match.getString("targetusera"));
        assertTrue(match.getString("bookdate").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("09:00", match.getString("booktime"));
        assertEquals(3, match.getIntValue("setqty"));

        // Returning to the hub reloads its list, where the posted match is read at position 1.
        hub.pause().stop().restart().start().resume();
        idle();
        ListView records = hub.get().findViewById(R.id.dekaronRecordListView);
        View record = row(records, 1);
        assertEquals("[我约]张三", text(record, R.id.nickNamesTV));
        record.findViewById(R.id.dekaronInfoLayout).performClick();
        DekaronDetailActivity detail = started(hub.get(), DekaronDetailActivity.class);
        idle();
        // The detail joins the challenge type, singles and the set count chosen on the form.
        assertEquals("约战 · 单打 · 3盘", text(detail, R.id.dekaronTypeTV));
        assertEquals("地点：滨江路88号", text(detail, R.id.dekaronAddressTV));
        assertEquals("张三 LV2.0", text(detail, R.id.targetANameTV));
        assertEquals("等待应战", text(detail, R.id.dekaronStatusTV));

        // From here on, the same match is seen from bob's side.
        loginAs(bob);
        MainActivity main = startMain();
        click(main, R.id.myTabTV);
        View my = MyFragmet.getInstance().getView();
        // Bob has no accepted challenge yet, so his 我的 tab shows the empty message, which also
        // links to the hub.
        assertTrue(my.findViewById(R.id.noNextFeatMessageTV).isShown());
        click(main, R.id.noNextFeatMessageTV);
        DekaronActivity bobHub = started(main, DekaronActivity.class);
        idle();
        View invitation = row(bobHub.findViewById(R.id.dekaronRecordListView), 1);
        assertEquals("[约我]" + me.getString("nickname"), text(invitation, R.id.nickNamesTV));
        invitation.findViewById(R.id.acceptTV).performClick();
        idle();
        // match is the object read before bob acted, so this passes only if Store updated that
        // same object. 1 is the status after acceptance.
        assertEquals(1, match.getIntValue("status"));
        MyFragmet.getInstance().getHomeInfo(); // pull to refresh
        idle();
        assertTrue(my.findViewById(R.id.nextActiveLayout).isShown());
        // After the refresh, bob's next-match card lists me as his opponent.
        assertEquals(me.getString("nickname"), text(views(my, NextFeatUserView.class).get(0), R.id.nickNameTV));
    }

    @Test
    public void instantChallengeToARecentOpponentWhoRefuses() {
        JSONObject me = login("13800000311");
        JSONObject bob = friend(me, "13800000312", "张三");
        JSONObject amy = friend(me, "13800000313", "李四");
        // One past match with each friend, so both show as recent opponents.
        match(bob, me, 1, 3, 2, 1);
        match(me, amy, 1, 3, 2, 1);
        DekaronFaceToFaceActivity face = open(DekaronFaceToFaceActivity.class, new Intent());
        ListView recent = face.findViewById(R.id.recentOpponnentListView);
        assertEquals(2, recent.getAdapter().getCount());
        // In this list, 张三 sits at position 1.
        View bobRow = row(recent, 1);
        assertEquals("张三", text(bobRow, R.id.nickNameTV));
        bobRow.findViewById(R.id.toDekaronBtn).performClick();
        PushInstantDekatonActivity instant = started(face, PushInstantDekatonActivity.class);
        // The instant form fills in today's date as yyyy-MM-dd, the format bookdate is stored in.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(instant, R.id.dekaronDateTV));
        click(instant, R.id.pushDekaronBtn);
        assertEquals("发起成功", toast());
        JSONObject match = lastMatch();
        // Type 2 marks the instant challenge.
        assertEquals(2, match.getIntValue("type"));
        assertEquals(today, match.getString("bookdate"));
        assertEquals(bob.getString("logonname"), match.getString("targetusera"));

        loginAs(bob);
        DekaronActivity hub = open(DekaronActivity.class, new Intent());
        ListView records = hub.findViewById(R.id.dekaronRecordListView);
        // Bob sees the earlier match and the new instant one. Position 1 holds the instant one,
        // since refusing it changes that match's status.
        assertEquals(2, rows(records));
        row(records, 1).findViewById(R.id.refuseTV).performClick();
        idle();
        // 4 is the status after a refusal. The row then hides its accept and refuse buttons.
        assertEquals(4, match.getIntValue("status"));
        assertEquals(View.GONE, row(records, 1).findViewById(R.id.dekaronOperateLayout).getVisibility());
    }

    @Test
    public void faceToFaceByTheFriendListAndByShaking() {
        JSONObject me = login("13800000321");
        JSONObject bob = friend(me, "13800000322", "张三");
        JSONObject amy = friend(me, "13800000323", "李四");
        DekaronFaceToFaceActivity face = open(DekaronFaceToFaceActivity.class, new Intent());
        click(face, R.id.findFriendDekaronTV);
        DekaronByFriendActivity byFriend = started(face, DekaronByFriendActivity.class);
        idle();
        ListView friends = byFriend.findViewById(R.id.friendsListView);
        assertEquals(2, friends.getAdapter().getCount());
        row(friends, 1).findViewById(R.id.toDekaronBtn).performClick();
        // Position 1 of the friend list is 李四 (amy). The test reads her id off the intent without
        // opening the next screen.
        assertEquals(amy.getString("logonname"), shadowOf(byFriend).getNextStartedActivity().getStringExtra("oppenent1ID"));

        click(face, R.id.rockDekaronTV);
        DekaronRockActivity rock = started(face, DekaronRockActivity.class);
        // Both friends shook just now, so the lookup after this phone's shake finds both.
        for (JSONObject other : new JSONObject[]{bob, amy}) {
            JSONObject shake = new JSONObject();
            shake.put("userid", other.getString("logonname"));
            shake.put("time", System.currentTimeMillis());
            Store.insert("shakes", shake);
        }
        // 25 m/s² along x, with 9.8 on z for gravity, is the jolt the shake screen reacts to.
        shadowOf((SensorManager) rock.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 0f, 9.8f}).build());
        idle();
        LinearLayout found = rock.findViewById(R.id.rockDataResultLayout);
        // One result per recent shake, bob first.
        assertEquals(2, found.getChildCount());
        found.getChildAt(0).findViewById(R.id.toDekaronBtn).performClick();
        Intent instant = shadowOf(rock).getNextStartedActivity();
        assertEquals(PushInstantDekatonActivity.class.getName(), instant.getComponent().getClassName());
        assertEquals(bob.getString("logonname"), instant.getStringExtra("oppenent1ID"));
    }

    @Test
    public void clubFreeMatchChallengeThroughTheClubAndMatchPickers() throws Exception {
        // The seeded clubs 101 and 102 and their data feed the club and match pickers.
        Store.loadSeed();
        JSONObject me = login("13800000331");
        JSONObject bob = friend(me, "13800000332", "张三");
        JSONObject amy = friend(me, "13800000333", "李四");
        // Role 2 in both clubs, the joined role. Role 0 only follows, as ClubPagesTest shows.
        relate(101, me, 2);
        relate(102, me, 2);
        // One free match in club 101, made the same way ClubTest does.
        JSONObject free = ClubTest.freeMatch(me);
        PushContestDekaronActivity form = open(PushContestDekaronActivity.class, new Intent());
        click(form, R.id.dekaronContest);
        // The match picker needs a club to be chosen first.
        assertEquals("先选择俱乐部", toast());
        click(form, R.id.dekaronClubName);
        pick(form, PushContestDKSelectClubActivity.class, clubs -> {
            ListView list = clubs.findViewById(R.id.myClubListView);
            // Rows count from 1 in this list, so tapping 1 picks the first club, whose id 101 is
            // checked below.
            assertEquals(2, rows(list));
            tapRow(list, 1);
        });
        assertEquals("晨光网球俱乐部", text(form, R.id.dekaronClubName));
        click(form, R.id.dekaronContest);
        pick(form, PushContestDKSelectContestActivity.class, matches -> {
            ListView list = matches.findViewById(R.id.myClubListView);
            assertEquals(1, rows(list));
            tapRow(list, 1);
        });
        assertEquals("周六自由赛", text(form, R.id.dekaronContest));
        // Picking the match fills in the address from it.
        assertEquals("滨江路88号 2号场", text(form, R.id.dekaronAddressET));
        pickDate(form);
        // Doubles, stored as matchtype 2, which brings in the partner slot team1IV.
        click(form, R.id.doublePlayBtn);
        pickOpponent(form, R.id.opponent1IV, 0);
        click(form, R.id.team1IV);
        pick(form, DekaronSelectTeamActivity.class, team -> {
            // bob is already the opponent: he shows at the top and only amy can be the partner
            assertEquals(View.VISIBLE, team.findViewById(R.id.dekaronOppenentView1).getVisibility());
            ListView partners = team.findViewById(R.id.teamListView);
            assertEquals(1, partners.getAdapter().getCount());
            tapRow(partners, 0);
        });
        click(form, R.id.pushDekaronBtn);
        assertEquals("发起成功", toast());
        JSONObject match = lastMatch();
        // The stored challenge is tied to the free match and its club.
        assertEquals(free.getIntValue("id"), match.getIntValue("matchid"));
        assertEquals(101, match.getIntValue("clubid"));
        assertEquals(2, match.getIntValue("matchtype"));
        assertEquals(amy.getString("logonname"), match.getString("userb"));
        assertEquals(bob.getString("logonname"), match.getString("targetusera"));
    }
}
