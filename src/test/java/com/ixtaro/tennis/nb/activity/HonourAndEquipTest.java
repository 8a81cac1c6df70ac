/*
 * Checks the honour wall and the equipment screens against seeded `Store` data: the counts of
 * trophies, medals and honours, a certificate's share action, a medal's detail, choosing a racket
 * by brand, removing owned equipment, and posting an equipment comment. `owned` finds a user's
 * `userequips` row for a product so tests can see what the server holds after each action. The
 * brand test hands intents between screens by hand, opening the next activity from the captured
 * intent and passing its result back to the one that launched it.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The honour wall and equipment. */
public class HonourAndEquipTest extends AppTest {

    /**
     * Returns the first `userequips` row of this user with the given product id, or null when the
     * user does not own it.
     */
    private static JSONObject owned(JSONObject user, int productid) {
        for (JSONObject row : Store.where("userequips", "userid", user.getString("logonname"))) {
            if (row.getIntValue("productid") == productid) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void honourWallAndOneHonoursDetail() throws Exception {
        Store.loadSeed();
        login("13800000001");
        HonorWallActivity wall = open(HonorWallActivity.class, new Intent());
        // For this seeded user the wall has one team trophy, two medals and one personal honour.
        assertEquals(1, ((HorizontalListView) wall.findViewById(R.id.team_trophyView)).getAdapter().getCount());
        HorizontalListView medals = wall.findViewById(R.id.penson_medalsView);
        assertEquals(2, medals.getAdapter().getCount());
        assertEquals(1, ((HorizontalListView) wall.findViewById(R.id.person_honorView)).getAdapter().getCount());

        click(wall, R.id.imageview);
        HonorWallDetailActivity certificate = started(wall, HonorWallDetailActivity.class);
        idle();
        assertEquals("SHTA 6 级", text(certificate, R.id.SHTA));
        assertEquals("SHTA-2016-00135", text(certificate, R.id.certificatenumber));
        saveInTitleBar(certificate);
        // Taps the first text item of the share dialog, which launches the share screen checked
        // next.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).get(0).performClick();
        Intent share = shadowOf(certificate).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        // The shared image travels as a stream extra, not as text.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Builds the first medal's view directly from the adapter and taps its image, which opens
        // the detail in medal mode.
        medals.getAdapter().getView(0, null, medals).findViewById(R.id.item_img).performClick();
        HonorWallDetailActivity medal = started(wall, HonorWallDetailActivity.class);
        idle();
        assertEquals(View.VISIBLE, medal.findViewById(R.id.layout_medals).getVisibility());
        assertEquals("2016 夏季公开赛 男单 亚军", text(medal, R.id.medals_content));
        assertEquals("2016-07-24", text(medal, R.id.medals_time));
    }

    @Test
    public void pickABrandAndARacketSeeItInMyEquipmentAndDeleteIt() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000511");
        JSONObject old = new JSONObject();
        old.put("userid", me.getString("logonname"));
        // Owning product 303 beforehand means the list later shows two rackets, the old one and
        // the one picked here.
        old.put("productid", 303);
        old.put("equiptype", 3);
        Store.insert("userequips", old);
        ActivityController<MyBrand2Activity> mine = Robolectric.buildActivity(MyBrand2Activity.class,
                new Intent().putExtra("fromUser", "my").putExtra("account", "")).setup();
        idle();

        click(mine.get(), R.id.item_bt1);
        BrandTypeActivity brands = started(mine.get(), BrandTypeActivity.class);
        idle();
        ListView brandList = brands.findViewById(R.id.allBrandListView);
        assertEquals(2, rows(brandList));
        tapRow(brandList, 1);
        Intent select = shadowOf(brands).getNextStartedActivity();
        assertEquals("201", select.getStringExtra("brandId"));
        // The select screen is opened by hand from the captured intent, since the test has to
        // drive it itself.
        BrandEquipSelectActivity rackets = open(BrandEquipSelectActivity.class, select);
        ListView racketList = rackets.findViewById(R.id.equipmentListView);
        assertEquals(2, rows(racketList));
        row(racketList, 1).findViewById(R.id.toEquipBtn).performClick();
        idle();
        assertEquals("设置成功", toast());
        assertNotNull(owned(me, 301));
        // Feeds the select screen's result code back to the brand list, which then finishes.
        shadowOf(brands).receiveResult(select, shadowOf(rackets).getResultCode(), null);
        assertTrue(brands.isFinishing());

        // Cycling the activity back to resumed reloads the owned list from the server.
        mine.pause().stop().restart().start().resume();
        idle();
        Fragment bats = mine.get().getSupportFragmentManager().getFragments().get(0);
        ListView batList = bats.getView().findViewById(R.id.mIListView);
        assertEquals(2, rows(batList));
        // The second row is the pre-owned product 303, the one the delete below removes.
        View racket = row(batList, 1);
        assertEquals("飞羽 Tour 98", text(racket, R.id.bat_nameTV));
        racket.findViewById(R.id.item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        idle();
        assertEquals("删除成功", toast());
        assertNull(owned(me, 303));
        // Only the newly picked product 301 remains.
        assertEquals(1, rows(batList));
    }

    @Test
    public void equipmentDetailAndACommentOnIt() throws Exception {
        Store.loadSeed();
        login("13800000531");
        // A second account writes the earlier comment, so the detail lists a comment before the
        // test adds its own.
        JSONObject other = AccountApi.createUser("13800000532", "e14fcd72fc01736928c70c08a0328de5");
        JSONObject earlier = new JSONObject();
        earlier.put("targetid", 301);
        earlier.put("account", other.getString("logonname"));
        earlier.put("content", "很趁手");
        earlier.put("createtime", "2017-05-01 10:00:00");
        Store.insert("equipcomments", earlier);
        ActivityController<BrandEquipDetail2Activity> detail = Robolectric.buildActivity(BrandEquipDetail2Activity.class,
                new Intent().putExtra("equipid", "301")).setup();
        idle();
        assertEquals("雷霆 Pro 100", text(detail.get(), R.id.equipNameTV));
        assertTrue(text(detail.get(), R.id.equipMoreInfoTV).contains("16x19"));
        ListView comments = detail.get().findViewById(R.id.myListview);
        assertEquals(1, comments.getAdapter().getCount());

        click(detail.get(), R.id.edit_Comm);
        EquipCommActivity comment = started(detail.get(), EquipCommActivity.class);
        click(comment, R.id.sendSuggestBtn);
        // An empty comment is refused with a toast and nothing is sent.
        assertEquals("评论内容不能为空", toast());
        type(comment, R.id.feedbackAndSuggestET, "拍面稳定，推荐");
        click(comment, R.id.sendSuggestBtn);
        assertEquals("评论成功", toast());
        assertTrue(comment.isFinishing());

        // The detail only shows the new comment after being brought back to resumed.
        detail.pause().stop().restart().start().resume();
        idle();
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("拍面稳定，推荐", text(row(comments, 1), R.id.item_content));
        click(detail.get(), R.id.equipPhotoIV);
        Intent look = shadowOf(detail.get()).getNextStartedActivity();
        // The photo viewer gets a list holding the product's single image URL.
        assertEquals(Arrays.asList("http://api.example/files/product_301.png"), look.getStringArrayListExtra("images"));
    }
}
