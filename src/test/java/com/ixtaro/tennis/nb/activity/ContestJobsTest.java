package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.IListView;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.ContestPersonDoubleView;
import com.ixtaro.tennis.nb.fragment.ContestJoinClubFragment;
import com.ixtaro.tennis.nb.sm.ClubGroupSM;
import com.ixtaro.tennis.nb.view.treeview.TreeView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 48 (a contest's detail, its entrants by group, picking a group) and 50 (paying an order). */
public class ContestJobsTest extends AppTest {

    private static void enter(JSONObject me, int cbid, String group) {
        JSONObject entry = new JSONObject();
        entry.put("matchid", cbid);
        entry.put("group", group);
        entry.put("userid", me.getString("logonname"));
        entry.put("name", me.getString("nickname"));
        entry.put("skillslevel", "3.0");
        Store.insert("entries", entry);
    }

    @Test
    public void contestDetailWithGroups() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000048");
        enter(me, 701, "女子单打");
        enter(me, 703, "公开组");
        FragmentActivity mine = host(new ContestJoinClubFragment()).get();
        idle();
        IListView list = views(mine.getWindow().getDecorView(), IListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ClubProjectDetail2Activity detail = started(mine, ClubProjectDetail2Activity.class);
        assertEquals("701", detail.getIntent().getStringExtra("projectid"));
        idle();

        TreeView tree = views(detail.getWindow().getDecorView(), TreeView.class).get(0);
        ExpandableListAdapter groups = tree.getExpandableListAdapter();
        Map<Object, Integer> sizes = new HashMap<>();
        int doubles = -1;
        for (int i = 0; i < groups.getGroupCount(); i++) {
            sizes.put(groups.getGroup(i), groups.getChildrenCount(i));
            doubles = "男子双打".equals(groups.getGroup(i)) ? i : doubles;
        }
        Map<Object, Integer> expected = new HashMap<>();
        expected.put("男子单打", 2);
        expected.put("女子单打", 1);
        expected.put("男子双打", 1);
        assertEquals(expected, sizes);
        tree.expandGroup(doubles);
        idle();
        ContestPersonDoubleView pair = views(tree, ContestPersonDoubleView.class).get(0);
        assertEquals("网前阿杰", ((TextView) pair.findViewById(R.id.item_nameA)).getText().toString());
        assertEquals("底线小美", ((TextView) pair.findViewById(R.id.item_nameB)).getText().toString());

        ClubProjectToSelectGroup select = Robolectric.buildActivity(ClubProjectToSelectGroup.class,
                new Intent().putExtra("cbid", "701")).setup().get();
        idle();
        ListView choices = (ListView) select.findViewById(R.id.friendsListView);
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        ClubGroupSM.DataBean.GroupsBean picked = (ClubGroupSM.DataBean.GroupsBean) shadowOf(select).getResultIntent().getSerializableExtra("groupsBean");
        assertEquals("女子单打", picked.getName());
    }

    @Test
    public void payingLeavesOrderUnpaid() throws Exception {
        JSONObject me = login("13800000050");
        JSONObject order = new JSONObject();
        order.put("userid", me.getString("logonname"));
        order.put("uid", "NB20300412001");
        order.put("title", "2030 晨光春季公开赛");
        order.put("expense", "100");
        order.put("payflag", 0);
        Store.insert("orders", order);
        PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class, new Intent()
                .putExtra("orderid", order.getString("id")).putExtra("title", "2030 晨光春季公开赛").putExtra("expense", "100")).setup().get();
        assertEquals("¥100", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        click(pay, R.id.exitBtn);
        await(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, Store.byId("orders", order.getString("id")).getIntValue("payflag"));
    }
}
