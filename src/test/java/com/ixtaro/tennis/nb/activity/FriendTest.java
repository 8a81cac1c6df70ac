/*
 * Drives the app's friend features end to end against the in-process `Store` server: searching by
 * nickname, accepting and refusing requests, shaking, matching phone contacts, a friend's page and
 * the friends ranking. Each test seeds users and relation rows, walks the screens from
 * `MainActivity` through `start`, `newFriends` or `addFriends`, then checks both the views and the
 * rows the server now holds. `relation` reads those rows; a pending request sits on the receiver's
 * side, with `relationtype` 1, and the `onfrom` value differs by channel (3 for search, 1 for
 * shake, 2 for contacts). The `main` field is shared between the start helpers and the tests,
 * which read or destroy it afterwards.
 */
package com.ixtaro.tennis.nb.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.FriendsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Finding users and adding them, new friends, shaking, contacts, a user's page, the ranking. */
public class FriendTest extends AppTest {

    /**
     * Controller of the latest `MainActivity`, replaced on every `start` call so a test can
     * destroy it and start again as another user.
     */
    private ActivityController<MainActivity> main;

    /**
     * Starts a fresh `MainActivity` and leaves it on the friends tab, keeping its controller in
     * `main`.
     */
    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Consumes the splash launch so the next `started` call on this activity finds the screen
        // the test opens, not the splash.
        shadowOf(main.get()).getNextStartedActivity(); // the splash
        click(main.get(), R.id.friendsTabTV);
        return main.get();
    }

    /**
     * Opens the new-friends screen from a freshly started main activity; calling it starts a new
     * `MainActivity` each time.
     */
    private NewFriendsActivity newFriends() {
        click(start(), R.id.newFriendsLayout);
        return started(main.get(), NewFriendsActivity.class);
    }

    /**
     * Reaches the add-friends screen through the title bar of the new-friends screen, so it also
     * starts a new `MainActivity`.
     */
    private AddFriendsActivity addFriends() {
        NewFriendsActivity newFriends = newFriends();
        saveInTitleBar(newFriends);
        return started(newFriends, AddFriendsActivity.class);
    }

    /**
     * Creates a server account with the given mobile and a fixed password digest, then sets its
     * nickname on the returned object.
     */
    private static JSONObject user(String mobile, String nickname) {
        JSONObject user = AccountApi.createUser(mobile, "e10adc3949ba59abbe56e057f20f883e");
        user.put("nickname", nickname);
        return user;
    }

    /** The row of `account` about `other` in the server's friend relations, or null. */
    private static JSONObject relation(JSONObject account, JSONObject other) {
        // Only the rows owned by `account` are scanned, so `relation(bob, me)` and `relation(me,
        // bob)` are different rows; the first whose `friendid` matches is returned.
        for (JSONObject row : Store.where("friends", "userid", account.getString("logonname"))) {
            if (row.getString("friendid").equals(other.getString("logonname"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Confirms the most recent dialog and lets the resulting requests finish before the caller
     * asserts.
     */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        idle();
    }

    @Test
    public void findUsersByNicknameAndSendARequest() {
        JSONObject me = login("13900000151");
        JSONObject bob = user("13900000152", "李四");
        user("13900000153", "李四娘");
        AddFriendsActivity add = addFriends();

        // A nickname no user has gives the not-found toast and no list.
        type(add, R.id.friendSearchET, "王五");
        click(add, R.id.toSearchLayout);
        assertEquals("未找到符合条件的用户", toast());

        // This search matches both seeded nicknames that share the prefix, so two rows are
        // expected, with the exact match first.
        type(add, R.id.friendSearchET, "李四");
        click(add, R.id.toSearchLayout);
        ListView found = add.findViewById(R.id.friendSearchResultListView);
        assertEquals(2, found.getAdapter().getCount());
        View first = row(found, 0);
        assertEquals("李四", text(first, R.id.searchNickNameTV));
        first.findViewById(R.id.addFriendBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.operatedTV).getVisibility());
        assertEquals(1, relation(bob, me).getIntValue("relationtype"));
        assertEquals(3, relation(bob, me).getIntValue("onfrom"));
        assertNull(relation(me, bob));
    }

    @Test
    public void acceptOneRequestRefuseAnotherAndBothSeeTheFriendship() {
        JSONObject me = login("13900000161");
        JSONObject bob = user("13900000162", "张三");
        JSONObject amy = user("13900000163", "李四");
        // No relation with me, so the new-friends list shows this user as a recommendation after
        // the two requests.
        user("13900000164", "王五"); // same level, no relation: recommended
        // Inserts pending requests the way the search test showed the server storing them: owned
        // by the receiver (me) and pointing at the asker.
        for (JSONObject asker : new JSONObject[]{bob, amy}) {
            JSONObject request = new JSONObject();
            request.put("userid", me.getString("logonname"));
            request.put("friendid", asker.getString("logonname"));
            request.put("relationtype", 1);
            request.put("onfrom", 3);
            Store.insert("friends", request);
        }
        NewFriendsActivity newFriends = newFriends();
        // Before either request is accepted the friends tab shows its empty layout, which is
        // clicked later to reload the list.
        View noFriends = FriendsFragment.getInstance().getView().findViewById(R.id.noMessageLayout);
        assertEquals(View.VISIBLE, noFriends.getVisibility());

        ListView list = newFriends.findViewById(R.id.friendsListView);
        assertEquals(3, list.getAdapter().getCount());
        // Amy's request, inserted second, is listed first; Bob's is second and the recommendation
        // third.
        View amyRow = row(list, 0);
        View bobRow = row(list, 1);
        assertEquals("王五", text(row(list, 2), R.id.nickNameTV));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.recommendFriendTV).getVisibility());
        bobRow.findViewById(R.id.acceptFriendBtn).performClick();
        amyRow.findViewById(R.id.refuseFriendBtn).performClick();
        idle();
        assertEquals("已接受", text(bobRow, R.id.relationTV));
        assertEquals("已拒绝", text(amyRow, R.id.relationTV));
        // Accepting turns Bob's row about me into type 2; refusing sets my row about Amy to type 3
        // and leaves Amy with no row about me.
        assertEquals(2, relation(bob, me).getIntValue("relationtype"));
        assertEquals(3, relation(me, amy).getIntValue("relationtype"));
        assertNull(relation(amy, me));

        noFriends.performClick();
        idle();
        ListView friends = main.get().findViewById(R.id.friendsListView);
        // Only Bob appears, so the refused request and the recommendation are not counted as
        // friends.
        assertEquals(1, rows(friends));
        assertEquals("张三", text(row(friends, 1), R.id.nickNameTV));
        // Destroyed before logging in as Bob so the next `start` builds a new activity under his
        // account.
        main.destroy();

        loginAs(bob);
        start();
        friends = main.get().findViewById(R.id.friendsListView);
        assertEquals(1, rows(friends));
        assertEquals(me.getString("nickname"), text(row(friends, 1), R.id.nickNameTV));
    }

    /**
     * Sends one accelerometer event with a large y component (22 against the 9.8 on z) to the
     * activity's listeners, then lets the search it triggers complete.
     */
    private static void shake(FriendRockActivity rock) {
        shadowOf((SensorManager) rock.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{3f, 22f, 9.8f}).build());
        idle();
    }

    @Test
    public void shakeToFindAUserAndAskThem() {
        JSONObject me = login("13900000171");
        JSONObject bob = user("13900000172", "张三");
        AddFriendsActivity add = addFriends();
        click(add, R.id.rockFriendBtn);
        FriendRockActivity rock = started(add, FriendRockActivity.class);

        shake(rock);
        // With no `shakes` rows yet, a shake finds nobody and the empty layout shows.
        assertEquals(View.VISIBLE, rock.findViewById(R.id.rockNoDataLayout).getVisibility());

        JSONObject shake = new JSONObject();
        shake.put("userid", bob.getString("logonname"));
        // A shake row stamped with the current time lets the next shake match Bob.
        shake.put("time", System.currentTimeMillis());
        Store.insert("shakes", shake);
        shake(rock);
        assertEquals(View.VISIBLE, rock.findViewById(R.id.rockHaveDataLayout).getVisibility());
        assertEquals("张三", text(rock, R.id.rockNickNameTV));

        click(rock, R.id.rockHaveDataLayout);
        FriendInfoActivity info = started(rock, FriendInfoActivity.class);
        idle();
        saveInTitleBar(info);
        sure();
        assertEquals("已发送请求", toast());
        // A request sent from the shake result is stored with channel 1.
        assertEquals(1, relation(bob, me).getIntValue("onfrom"));
    }

    /** The phone's contacts app: rows of name and number, as Phone.CONTENT_URI lists them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Rows added through `insert`, kept in order and returned by every `query`.
         */
        private final List<ContentValues> phones = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection names the cursor's columns, so it must not be null; its
            // length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues phone : phones) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Each column is looked up by name in the stored values, so a column never
                    // inserted comes back as null; uri, selection, arguments and order are
                    // ignored.
                    row[i] = phone.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores the values as given and returns the same uri instead of a row uri.
            phones.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // Reports the single-item type for any uri.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted or updated; both return zero rows affected.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsWhoUseTheApp() throws Exception {
        JSONObject me = login("13900000181");
        JSONObject bob = user("13900000182", "张三");
        friend(me, "13900000183", "李四");
        // Registers the fake provider under the contacts authority, so `Phone.CONTENT_URI` inserts
        // and queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // One contact is Bob with a country prefix and dashes, one is an existing friend, one
        // matches no user; only the first two are expected in the list.
        String[][] contacts = {{"三哥", "+86 139-0000-0182"}, {"四妹", "13900000183"}, {"房东", "13600000000"}};
        for (String[] contact : contacts) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.DISPLAY_NAME, contact[0]);
            phone.put(Phone.NUMBER, contact[1]);
            app.getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
        // Granted before the screen opens so it can read the contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddFriendsActivity add = addFriends();
        click(add, R.id.contractsFriendBtn);
        ContractsFriendsActivity contracts = started(add, ContractsFriendsActivity.class);
        ListView list = contracts.findViewById(R.id.friendContractsListView);
        // The adapter is only set once the contacts have been matched, so the test waits for it
        // before counting.
        await(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View bobRow = row(list, 0);
        // A matched row shows the app nickname followed by the contact's name in brackets.
        assertEquals("张三(三哥)", text(bobRow, R.id.nameTV));
        assertEquals("李四(四妹)", text(row(list, 1), R.id.nameTV));
        row(list, 1).findViewById(R.id.addFriendBtn).performClick();
        idle();
        // Adding a contact who is already a friend only shows a toast.
        assertEquals("对方已经是您的好友", toast());
        bobRow.findViewById(R.id.addFriendBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.operatedTV).getVisibility());
        // A request from the contacts screen is stored with channel 2.
        assertEquals(2, relation(bob, me).getIntValue("onfrom"));
    }

    /** The users of one level on the ranking, as RankItemView lays them out. */
    private static List<ViewGroup> ranked(ListView list, int group) {
        // Each level row holds a layout with one child view per ranked user, collected here in
        // display order.
        ViewGroup users = row(list, group).findViewById(R.id.usersLayout);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < users.getChildCount(); i++) {
            rows.add((ViewGroup) users.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void aFriendsPageFromTheRankingRemovesTheFriend() {
        JSONObject me = login("13900000191");
        JSONObject bob = friend(me, "13900000192", "张三");
        click(start(), R.id.rankTV);
        RankFriendsActivity rank = started(main.get(), RankFriendsActivity.class);
        List<ViewGroup> level = ranked(rank.findViewById(R.id.rankListView), 1);
        // My level holds two users, me first and Bob second.
        assertEquals(2, level.size());
        ViewGroup bobRow = level.get(1);
        assertEquals("张三", text(bobRow, R.id.nickNameTV));
        bobRow.findViewById(R.id.headPhotoIV).performClick();
        FriendInfoActivity info = started(rank, FriendInfoActivity.class);
        idle();
        assertEquals("张三", text(info, R.id.nickNameTV));

        saveInTitleBar(info);
        // For a current friend the title-bar action asks to delete.
        assertEquals("确定要删除对方吗？", dialog());
        sure();
        assertEquals("删除成功", toast());
        // Deleting removes the rows on both sides.
        assertNull(relation(me, bob));
        assertNull(relation(bob, me));

        // With the friendship gone, the same action now asks to add instead.
        saveInTitleBar(info);
        assertEquals("确定要添加对方吗？", dialog());
    }

    @Test
    public void rankingOfFriendsForSinglesAndDoubles() {
        JSONObject me = login("13900000201");
        JSONObject bob = friend(me, "13900000202", "张三");
        JSONObject amy = friend(me, "13900000203", "李四");
        // Moves Amy to level 3.0 so the ranking has two levels: LV3.0 first, then the level of me
        // and Bob.
        amy.put("skillslevel", "3.0");
        // Carl is not a friend of mine; he only takes part in the doubles match, so he never shows
        // in my ranking.
        JSONObject carl = user("13900000204", "王五");
        match(bob, me, 1, 3, 2, 1);
        JSONObject doubles = match(me, bob, 2, 3, 2, 0);
        // Turns the second match into doubles, with Amy as my partner and Carl as Bob's.
        doubles.put("userb", amy.getString("logonname"));
        doubles.put("targetuserb", carl.getString("logonname"));
        click(start(), R.id.rankTV);
        RankFriendsActivity rank = started(main.get(), RankFriendsActivity.class);
        ListView list = rank.findViewById(R.id.rankListView);

        assertEquals(me.getString("nickname") + "在好友单打LV2.0中第2名", text(rank, R.id.ownerRankTV));
        assertEquals(2, rows(list));
        assertEquals("LV3.0", text(row(list, 1), R.id.abilityLevelTV));
        List<ViewGroup> level = ranked(list, 2);
        assertEquals("张三", text(level.get(0), R.id.nickNameTV));
        assertEquals("1胜/0负", text(level.get(0), R.id.featsTV));
        assertEquals("0胜/1负", text(level.get(1), R.id.featsTV));

        click(rank, R.id.doublePlayTV);
        assertEquals(me.getString("nickname") + "在好友双打LV2.0中第1名", text(rank, R.id.ownerRankTV));
        level = ranked(list, 2);
        assertEquals("1胜/0负", text(level.get(0), R.id.featsTV));
        assertEquals("0胜/1负", text(level.get(1), R.id.featsTV));
        assertEquals("1胜/0负", text(ranked(list, 1).get(0), R.id.featsTV));
    }
}
