/*
 * Covers the my tab's record flow against the in-process store. Static helpers reopen the main
 * activity on that tab, open the singles record list, open a match detail from the first record,
 * read a record's status icon and fill the score dialog's set rows. The tests check the user
 * center's public-match switch and logout, and how singles and doubles records are labelled. They
 * also play through a full score exchange: one player submits, the other rejects and resubmits,
 * and the first confirms. Each side's view of the same match row is checked by switching players
 * with loginAs and reopening screens through the helpers.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.wheel.WheelView;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.FeatsMultipleItemView;
import com.ixtaro.tennis.nb.cellview.FeatsSingleItemView;
import com.ixtaro.tennis.nb.fragment.FriendsFragment;
import com.ixtaro.tennis.nb.fragment.MyFragmet;
import com.ixtaro.tennis.nb.fragment.TennisCourtFragment;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub's entry to the profile, the public-match switch, logout, match records, and submitting
 * and confirming a score.
 */
public class RecordTest extends AppTest {

    /** The app started anew on its 我的 tab. */
    private static MainActivity myTab() {
        MainActivity main = startMain();
        click(main, R.id.myTabTV);
        return main;
    }

    /** The logged-in user's singles records: 我的 → 查看更多. */
    private static ListView singles(MainActivity main) {
        click(main, R.id.tv_more_match);
        Feats2Activity feats = started(main, Feats2Activity.class);
        // Idling runs pending main-looper work so the first fragment's view exists before it is
        // read.
        idle();
        // The singles list sits in the activity's first fragment; matchRecordsOfSinglesAndDoubles
        // reads the doubles list from the second.
        return (ListView) feats.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mIListView);
    }

    /** A match's detail opened from the first row of the logged-in user's records. */
    private static FeatsDetailActivity detailFromRecords(MainActivity main) {
        ListView records = singles(main);
        // The click goes to the row's featTextLayout, the part whose click is expected to start
        // FeatsDetailActivity.
        row(records, 1).findViewById(R.id.featTextLayout).performClick();
        // The list's context is the Feats2Activity, so the started detail is read from that
        // activity and not from main.
        FeatsDetailActivity detail = started((Activity) records.getContext(), FeatsDetailActivity.class);
        idle();
        return detail;
    }

    /**
     * Gives the drawable resource that the first record's status image was created from; the score
     * test expects success_icon for the winner and fail_icon for the loser.
     */
    private static int statusIcon(ListView records) {
        return shadowOf(row(records, 1).findViewById(R.id.featsStatusIV).getBackground()).getCreatedFromResId();
    }

    /** Enters the sets (a:b each) in the score dialog and pushes them. */
    private static void pushScore(Dialog dialog, String... sets) {
        // Set i is entered through row i, so at most three sets can be passed.
        int[] rows = {R.id.point1Layout, R.id.point2Layout, R.id.point3Layout};
        for (int i = 0; i < sets.length; i++) {
            // Each set opens its row's picker and uses the score itself as the wheel index, the
            // part before the colon on wePointWheelView, so 6:4 selects items 6 and 4 before
            // selectPointTV confirms it.
            dialog.findViewById(rows[i]).performClick();
            ((WheelView) dialog.findViewById(R.id.wePointWheelView)).setCurrentItem(Integer.parseInt(sets[i].split(":")[0]));
            ((WheelView) dialog.findViewById(R.id.theyPointWheelView)).setCurrentItem(Integer.parseInt(sets[i].split(":")[1]));
            dialog.findViewById(R.id.selectPointTV).performClick();
        }
        // Push is clicked whatever the sets are, so a rejection such as a tie is reported by the
        // dialog's own check; idling lets the result reach the screen.
        dialog.findViewById(R.id.pushBtn).performClick();
        idle();
    }

    @Test
    public void profileHubOpensProfileSwitchesPublicMatchesAndLogsOut() {
        JSONObject me = login("13800000012");
        friend(me, "13800000013", "张三");
        post(me, 101, "约球", new JSONObject());
        MainActivity main = myTab();
        View friends = FriendsFragment.getInstance().getView();
        View feed = TennisCourtFragment.getInstance().getView();
        click(main, R.id.friendsTabTV);
        // While logged in, the friends and feed tabs have data, so their empty-state layouts are
        // hidden; the end of the test expects them shown again.
        assertEquals(View.GONE, friends.findViewById(R.id.noMessageLayout).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.noMessageLayout).getVisibility());
        click(main, R.id.myTabTV);
        click(main, R.id.userBaseInfoLayout);
        // While logged in, the profile header starts UserCenterActivity for a result, and open
        // builds it from the captured intent.
        ShadowActivity.IntentForResult toHub = shadowOf(main).getNextStartedActivityForResult();
        UserCenterActivity hub = open(UserCenterActivity.class, toHub.intent);
        // The rank button shows the level followed by the rank, and this user is expected to rank
        // first.
        assertEquals("LV2.0第1名", text(hub, R.id.friendRankBtn));
        click(hub, R.id.infoManagerLayout);
        UserInfoManageActivity profile = started(hub, UserInfoManageActivity.class);
        idle();
        assertEquals(me.getString("nickname"), text(profile, R.id.nickNameTV));

        // Tapping the switch stores publicmatch 1 on the user row, and the screen then shows
        // feat_switch_off, so 1 goes with the off drawable here.
        click(hub, R.id.featSwitchIV);
        assertEquals(1, me.getIntValue("publicmatch"));
        assertEquals(R.drawable.feat_switch_off, shadowOf(hub.findViewById(R.id.featSwitchIV).getBackground()).getCreatedFromResId());
        // Back is sent through onKeyDown so the hub sets its result, which receiveResult then
        // hands to main.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(toHub.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        idle();
        click(main, R.id.userBaseInfoLayout);
        toHub = shadowOf(main).getNextStartedActivityForResult();
        // Main is expected to pass the switch's new value into the next hub launch; -1 would mean
        // the extra is missing.
        assertEquals(1, toHub.intent.getIntExtra("publicmatch", -1));

        hub = open(UserCenterActivity.class, toHub.intent);
        click(hub, R.id.exitBtn);
        assertTrue(hub.isFinishing());
        // Logout clears the full token, and each of the three tabs is then expected to show its
        // logged-out state.
        assertFalse(UserTokenKeeper.isFullKeeper(hub));
        View my = MyFragmet.getInstance().getView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noUserNoteTV).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.userBaseInfoLayout).getVisibility());
        assertEquals("尚未登录", text(my, R.id.noRecentFeatsMessageTV));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.noMessageLayout).getVisibility());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.noMessageLayout).getVisibility());
    }

    @Test
    public void matchRecordsOfSinglesAndDoubles() {
        JSONObject me = login("13800000036");
        JSONObject bob = AccountApi.createUser("13800000037", "");
        bob.put("nickname", "张三");
        match(me, bob, 1, 3, 2, 1);
        match(bob, me, 1, 0, 0, 0);
        JSONObject amy = AccountApi.createUser("13800000038", "");
        amy.put("nickname", "李四");
        // The last two matches add the third player through userb on one side and targetuserb on
        // the other.
        match(me, bob, 2, 4, 0, 0).put("userb", amy.getString("logonname"));
        match(bob, me, 2, 2, 2, 0).put("targetuserb", amy.getString("logonname"));
        ListView singles = singles(myTab());
        Feats2Activity feats = (Feats2Activity) singles.getContext();
        assertEquals(4, singles.getAdapter().getCount());
        View pending = row(singles, 1);
        assertEquals("张三", text(pending, R.id.nameA));
        // The first row is expected to be still awaiting acceptance, and the second a finished
        // match with its status icon and a 2-1 result.
        assertEquals("等待接受", text(pending, R.id.featGoingTV));
        assertEquals(View.VISIBLE, row(singles, 2).findViewById(R.id.featsStatusIV).getVisibility());
        assertEquals("2-1", text(row(singles, 2), R.id.featResultTV));

        click(feats, R.id.joinedContestTV);
        // Tapping joinedContestTV shows the second fragment, which holds the doubles list.
        ListView doubles = (ListView) feats.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.mIListView);
        assertEquals(4, doubles.getAdapter().getCount());
        assertEquals("等待确定", text(row(doubles, 1), R.id.featGoingTV));
        assertEquals("无效比赛", text(row(doubles, 2), R.id.featGoingTV));
        // A recycled singles row handed to a doubles row is replaced, not cast.
        View recycled = doubles.getAdapter().getView(1, row(singles, 1), doubles);
        assertTrue(recycled instanceof FeatsMultipleItemView);
    }

    @Test
    public void oneSubmitsTheScoreTheOtherRejectsResubmitsAndItIsConfirmed() {
        JSONObject me = login("13800000038");
        JSONObject bob = AccountApi.createUser("13800000039", "");
        bob.put("nickname", "张三");
        JSONObject match = match(me, bob, 1, 1, 0, 0);
        MainActivity main = myTab();
        // Here the match is opened from the first FeatsSingleItemView in the my tab's recent
        // records, not from the record list.
        views(MyFragmet.getInstance().getView(), FeatsSingleItemView.class).get(0).findViewById(R.id.featTextLayout).performClick();
        FeatsDetailActivity detail = started(main, FeatsDetailActivity.class);
        idle();
        assertEquals("比分提交", text(detail, R.id.operateResultBtn));
        click(detail, R.id.operateResultBtn);
        Dialog score = ShadowDialog.getLatestDialog();
        // Two sets with one win each are a tie and must be refused; the same dialog is then reused
        // with a deciding set, giving 2-1.
        pushScore(score, "6:4", "3:6");
        assertEquals("战绩结果不允许平局", dialog());
        pushScore(score, "6:4", "3:6", "6:2");
        assertEquals("提交成功，请等待对方确认", toast());
        // Status 2 marks a score waiting for confirmation; on the same row, 1 follows the
        // rejection and 3 follows the confirmation.
        assertEquals(2, match.getIntValue("status"));
        assertEquals("2-1", text(detail, R.id.featResultTV));
        // Once the score is pending, the submitter no longer gets the operate button.
        assertEquals(View.GONE, detail.findViewById(R.id.operateResultBtn).getVisibility());

        // The session switches to the rival, and the detail is reopened from the records so it
        // loads for that user.
        loginAs(bob);
        detail = detailFromRecords(main);
        assertEquals("比分确认", text(detail, R.id.operateResultBtn));
        click(detail, R.id.operateResultBtn);
        // Rejecting through cancelBtn clears the sets, which then show as --, and puts the match
        // back to status 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        idle();
        assertEquals("您拒绝了该盘比分，记录已失效", toast());
        assertEquals(1, match.getIntValue("status"));
        assertEquals("--", text(detail, R.id.objectPoint1Btn));
        click(detail, R.id.operateResultBtn);
        // The rival submits his own score, and the first set's submit field records who sent it.
        pushScore(ShadowDialog.getLatestDialog(), "6:4", "6:3");
        assertEquals(bob.getString("logonname"), match.getJSONArray("setscore").getJSONObject(0).getString("submit"));

        loginAs(me);
        detail = detailFromRecords(main);
        click(detail, R.id.operateResultBtn);
        // Pressing sureBtn accepts the rival's 6:4, 6:3 score and makes the match final.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        idle();
        assertEquals("您已接受该盘比分，记录已生效", toast());
        assertEquals(3, match.getIntValue("status"));
        // After one finished match the winner shows 100% and the loser 0% over one match.
        assertEquals("胜率：100%", text(detail, R.id.objectAWinrateTV));
        assertEquals("胜率：0%", text(detail, R.id.targetBWinrateTV));
        assertEquals("场次：1场", text(detail, R.id.targetBPlayAccountTV));
        assertEquals(R.drawable.success_icon, statusIcon(singles(main)));
        loginAs(bob);
        // The same record shows a success icon for one player and a fail icon for the other.
        assertEquals(R.drawable.fail_icon, statusIcon(singles(main)));
    }
}
