/*
 * Robolectric tests of the contest flows: recommended and joined contests, a contest's entrants
 * grouped in a tree, search, signing up for a team contest through its picker screens, then the
 * resulting unpaid order, its paid state and the user's own contests. Each test seeds Store and
 * writes sign-ups through enter. It then moves from MainActivity through the screens that each
 * click starts, checking what is shown and the rows left in Store. tab fetches the list inside one
 * of the 赛事 screen's tab fragments, and title reads a contest title from a list row.
 */
package com.ixtaro.tennis.nb.activity;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.IListView;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.ContestPersonDoubleView;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.ixtaro.tennis.nb.view.treeview.TreeView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contests and search, a contest's detail, its entrants by group, signing up, my contests, and
 * orders and paying one.
 */
public class ContestTest extends AppTest {

    /** The list of the 赛事 screen's tab (0 recommended, 1 joined). */
    private static IListView tab(Contest2Activity contests, int index) {
        // The fragment's view must already exist, so the joined tab is fetched only after its
        // label has been clicked.
        return (IListView) contests.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.mIListView);
    }

    private static String title(ListView list, int position) {
        // Callers pass positions from 1 up to the row count; for example, four recommended rows
        // are read at positions 1 and 4.
        return text(row(list, position), R.id.contestTitleTV);
    }

    @Test
    public void contestsRecommendedJoinedWithEntrantsByGroupAndSearched() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000047");
        // The user enters contests 701 and 703, so the joined tab shows exactly these two.
        enter(me, 701, "女子单打");
        enter(me, 703, "公开组");
        JSONObject doubles = enter(Store.find("users", "logonname", "503"), 701, "男子双打");
        // The partner fields are put on the entry returned by enter; the tree later shows them as
        // the second name of the pair.
        doubles.put("partnerid", "504");
        doubles.put("partnername", "底线小美");
        MainActivity main = startMain();
        click(main, R.id.contestTV);
        Contest2Activity contests = started(main, Contest2Activity.class);
        idle();
        IListView recommended = tab(contests, 0);
        // The seed provides four recommended contests, and the titles at positions 1 and 4 pin
        // their order.
        assertEquals(4, rows(recommended));
        assertEquals("2030 晨光春季公开赛", title(recommended, 1));
        assertEquals("星空团体邀请赛", title(recommended, 4));
        click(contests, R.id.joinedContestTV);
        IListView joined = tab(contests, 1);
        assertEquals(2, rows(joined));
        assertEquals("星空夜场积分赛", title(joined, 1));
        // Row 2 of the joined tab is contest 701, as the detail's projectid extra confirms.
        tapRow(joined, 2);
        ClubProjectDetail2Activity detail = started(contests, ClubProjectDetail2Activity.class);
        assertEquals("701", detail.getIntent().getStringExtra("projectid"));
        idle();
        TreeView tree = views(detail.getWindow().getDecorView(), TreeView.class).get(0);
        ExpandableListAdapter groups = tree.getExpandableListAdapter();
        Map<Object, Integer> sizes = new HashMap<>();
        int doublesGroup = -1;
        // Each group label is mapped to its child count, and doublesGroup keeps the index of the
        // 男子双打 group (it stays -1 if there is none).
        for (int i = 0; i < groups.getGroupCount(); i++) {
            sizes.put(groups.getGroup(i), groups.getChildrenCount(i));
            doublesGroup = "男子双打".equals(groups.getGroup(i)) ? i : doublesGroup;
        }
        Map<Object, Integer> expected = new HashMap<>();
        expected.put("男子单打", 0);
        expected.put("女子单打", 1);
        expected.put("男子双打", 1);
        // The map must match exactly: 女子单打 has the user's own entry, 男子双打 has user 503's entry,
        // and 男子单打 is empty; the entry for 703 does not appear under 701.
        assertEquals(expected, sizes);
        tree.expandGroup(doublesGroup);
        idle();
        ContestPersonDoubleView pair = views(tree, ContestPersonDoubleView.class).get(0);
        assertEquals("网前阿杰", ((TextView) pair.findViewById(R.id.item_nameA)).getText().toString());
        assertEquals("底线小美", ((TextView) pair.findViewById(R.id.item_nameB)).getText().toString());

        // Here the title bar action opens the search screen.
        saveInTitleBar(contests);
        ContestSearchActivity search = started(contests, ContestSearchActivity.class);
        click(search, R.id.searchTV);
        assertEquals("搜索不能为空", toast());
        type(search, R.id.contestSearchET, "晨光");
        click(search, R.id.searchTV);
        ListView found = search.findViewById(R.id.contestListView);
        // Searching 晨光 returns two contests; the second, 702, opens a detail whose submit button
        // is hidden.
        assertEquals(2, rows(found));
        assertEquals("晨光杯团体赛", title(found, 2));
        tapRow(found, 2);
        ClubProjectDetailActivity ended = started(search, ClubProjectDetailActivity.class);
        idle();
        assertEquals("702", ended.getIntent().getStringExtra("projectid"));
        assertEquals(View.GONE, ended.findViewById(R.id.sumbit_Bt).getVisibility());
    }

    @Test
    public void signUpForATeamContestThenMyUnpaidOrderAndMyContests() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000049");
        // This entry in 701, together with the sign-up below, gives the two rows later shown under
        // my contests.
        enter(me, 701, "男子单打");
        // Two teams in club 103, both led by this user, become the two choices in the team picker.
        for (String name : new String[]{"青草一队", "青草二队"}) {
            JSONObject team = new JSONObject();
            team.put("clubid", 103);
            team.put("teamName", name);
            team.put("leader", me.getString("logonname"));
            Store.insert("teams", team);
        }
        JSONObject paid = new JSONObject();
        paid.put("userid", me.getString("logonname"));
        paid.put("title", "2030 晨光春季公开赛");
        paid.put("expense", "100");
        // payflag 2 marks a paid order; the new sign-up's order starts at 0, which the order list
        // shows as 未支付.
        paid.put("payflag", 2);
        Store.insert("orders", paid);
        MainActivity main = startMain();
        click(main, R.id.contestTV);
        Contest2Activity contests = started(main, Contest2Activity.class);
        idle();
        // Row 3 of the recommended tab is contest 704, the contest the stored entry refers to
        // later.
        tapRow(tab(contests, 0), 3);
        ClubProjectDetailActivity detail = started(contests, ClubProjectDetailActivity.class);
        idle();
        click(detail, R.id.sumbit_Bt);
        ClubProjectToJoin join = started(detail, ClubProjectToJoin.class);
        idle();
        // The phone field is prefilled with the logged-in user's mobile.
        assertEquals(me.getString("mobile"), text(join, R.id.input_phone));
        // Each submit stops at the first missing field, in the order group, then name, then team;
        // each pick below fills one of them.
        click(join, R.id.exitBtn);
        assertEquals("请选择报名分组", toast());
        click(join, R.id.item_group);
        pick(join, ClubProjectToSelectGroup.class, groups -> {
            ListView list = groups.findViewById(R.id.friendsListView);
            assertEquals(2, list.getAdapter().getCount());
            // Position 1 of the group list is 乙组, the group the stored entry later holds.
            list.performItemClick(null, 1, 1);
        });
        click(join, R.id.exitBtn);
        assertEquals("姓名不能为空", toast());
        click(join, R.id.item_llname);
        pick(join, PublicEditActivity.class, edit -> {
            type(edit, R.id.publicET, "王小明");
            saveInTitleBar(edit);
        });
        assertEquals("王小明", text(join, R.id.input_name));
        click(join, R.id.exitBtn);
        assertEquals("请选择团队", toast());
        click(join, R.id.item_team);
        pick(join, ClubSelectClubActivity.class, teams -> {
            IListView list = teams.findViewById(R.id.myJoinClubListView);
            assertEquals(2, rows(list));
            // Team positions start at 1, so position 2 picks 青草二队.
            list.performItemClick(null, 2, 1);
            saveInTitleBar(teams);
        });
        assertEquals("青草二队", text(join, R.id.item_team));
        click(join, R.id.item_duiyou);
        ClubProSelectPersonActivity mates = started(join, ClubProSelectPersonActivity.class);
        later();
        // The team-mate picker only fills in five blank places (and its footer); it sends nothing back.
        assertEquals(6, ((SwipeRecyclerView) mates.findViewById(R.id.swipeRecyclerView)).getRecyclerView().getAdapter().getItemCount());

        // A complete form closes the sign-up screen and starts payment for ¥200.
        click(join, R.id.exitBtn);
        assertTrue(join.isFinishing());
        PayWayActivity pay = started(join, PayWayActivity.class);
        assertEquals("¥200", text(pay, R.id.pay_money));
        click(pay, R.id.exitBtn);
        // The payment fails and the pay screen stays open, yet the entry is already stored with
        // its group and team.
        await(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());
        JSONObject entry = Store.find("entries", "matchid", 704);
        assertEquals("乙组", entry.getString("group"));
        assertEquals("青草二队", entry.getString("teamname"));

        click(main, R.id.myTabTV);
        click(main, R.id.userBaseInfoLayout);
        // The profile is started for a result, so the hub is built from that pending intent.
        UserCenterActivity hub = open(UserCenterActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        click(hub, R.id.userOrderLayout);
        OrderActivity orders = started(hub, OrderActivity.class);
        IListView list = orders.findViewById(R.id.mailboxListView);
        // The new unpaid order is listed first, and the seeded paid order second.
        assertEquals(2, rows(list));
        assertEquals("已支付", text(row(list, 2), R.id.item_state));
        View unpaid = row(list, 1);
        assertEquals("未支付", text(unpaid, R.id.item_state));
        unpaid.findViewById(R.id.item_layout).performClick();
        // A controller is kept so the detail can be cycled through stop and restart later, which
        // reloads it.
        ActivityController<OrderDedailActivity> orderDetail = startedController(orders, OrderDedailActivity.class);
        OrderDedailActivity order = orderDetail.get();
        idle();
        assertTrue(text(order, R.id.order_info).endsWith("状态: 未支付"));
        // The payee shown is the club the contest belongs to.
        assertEquals("青草地网球社", text(order, R.id.order_sk));
        assertEquals(View.VISIBLE, order.findViewById(R.id.exitBtn).getVisibility());
        // Back from paying, the reloaded order is paid and offers no second payment.
        Store.find("orders", "payflag", 0).put("payflag", 2);
        orderDetail.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.GONE, order.findViewById(R.id.exitBtn).getVisibility());

        click(hub, R.id.userContestLayout);
        UserContestActivity mine = started(hub, UserContestActivity.class);
        ListView joined = mine.findViewById(R.id.contestListView);
        // The two joined contests are listed with 704's title first.
        assertEquals(2, rows(joined));
        assertEquals("2030 青草地团体联赛", title(joined, 1));
    }

    /** A sign-up, as enterClubContest stores it. */
    private static JSONObject enter(JSONObject user, int cbid, String group) {
        JSONObject entry = new JSONObject();
        // cbid is stored as matchid, the field the sign-up test later finds entry 704 by.
        entry.put("matchid", cbid);
        entry.put("group", group);
        entry.put("userid", user.getString("logonname"));
        entry.put("name", user.getString("nickname"));
        // The skill level is fixed, and the name is copied from the user's nickname.
        entry.put("skillslevel", "3.0");
        return Store.insert("entries", entry);
    }
}
