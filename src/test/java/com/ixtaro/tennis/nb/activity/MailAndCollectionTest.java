/*
 * Tests the mailbox, the unread badge on the main screen, and collecting feed posts then removing
 * one, against the `Store` server. The mail test reads a seeded user's mails, marks one read by
 * tapping it and then all through the title bar, and checks that the badge only changes after the
 * main activity is paused and resumed. The collection test seeds two contest posts, collects them
 * through each post's share dialog, and deletes one from the user's collection list.
 */
package com.ixtaro.tennis.nb.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.view.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mailbox with its badge, and collections. */
public class MailAndCollectionTest extends AppTest {

    /**
     * Counts the rows, from 1 to `rows(list)`, whose unread mark is visible.
     */
    private static int unreadMarks(ListView list) {
        int unread = 0;
        for (int i = 1; i <= rows(list); i++) {
            unread += row(list, i).findViewById(R.id.isReadIV).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return unread;
    }

    @Test
    public void readOneMessageThenAllAndTheBadgeFollows() throws Exception {
        Store.loadSeed();
        // Seeded user "501" has three unread mails out of four, matching the badge of "3".
        loginAs(Store.find("users", "logonname", "501"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        shadowOf(main).getNextStartedActivity(); // the splash
        TextView badge = main.findViewById(R.id.messageCountTV);
        assertEquals("3", badge.getText().toString());

        click(main, R.id.messageTV);
        MailBoxActivity mailbox = started(main, MailBoxActivity.class);
        ListView list = mailbox.findViewById(R.id.mailboxListView);
        assertEquals(4, rows(list));
        assertEquals("好友消息", text(row(list, 1), R.id.mailTitleTV));
        assertEquals("2016-12-06 20:15", text(row(list, 1), R.id.mailSendTimeTV));
        assertEquals(3, unreadMarks(list));

        tapRow(list, 1);
        // Tapping the first row sets mail 804 to status 1 on the server and hides its mark at
        // once.
        assertEquals(1, Store.byId("mails", 804).getIntValue("status"));
        assertEquals(2, unreadMarks(list));
        // The badge on the main screen is only refreshed when the main activity resumes.
        controller.pause().resume(); // back from the mailbox
        idle();
        assertEquals("2", badge.getText().toString());

        ((TitleBarView) mailbox.findViewById(R.id.titleBar)).getRightTV().performClick();
        // The title bar's right action marks all of this user's mails read without removing any
        // row.
        idle();
        assertEquals(4, rows(list));
        assertEquals(0, unreadMarks(list));
        // Mail 805 belongs to another user and stays unread.
        assertEquals(0, Store.byId("mails", 805).getIntValue("status")); // another user's
        controller.pause().resume();
        idle();
        // With no unread mail left the badge is hidden rather than showing zero.
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Inserts a club post of type 301 whose subtext is a contest with the given id and title; the
     * like, comment and photo lists are set to empty arrays.
     */
    private static void clubContestPost(long contestId, String title) {
        JSONObject post = new JSONObject();
        post.put("type", 301);
        post.put("targetid", "101");
        post.put("title", "晨光网球俱乐部");
        post.put("content", title + "报名中");
        post.put("createtime", "2026-12-01 10:00:00");
        JSONObject contest = new JSONObject();
        contest.put("id", contestId);
        contest.put("photo", "");
        contest.put("clubname", "晨光网球俱乐部");
        contest.put("title", title);
        contest.put("url", "http://api.example/files/contest_" + contestId + ".html");
        post.put("subtext", contest);
        for (String list : new String[]{"gooduser", "comments", "photolist"}) {
            post.put(list, new JSONArray());
        }
        Store.insert("posts", post);
    }

    /**
     * Opens the share dialog of the feed row at `position` and taps the item whose text is the
     * collect label; nothing is tapped if no item has that text.
     */
    private static void collect(MainActivity main, int position) {
        ListView feed = main.findViewById(R.id.tennisCourtListView);
        row(feed, position).findViewById(R.id.tennisShare).performClick();
        for (TextView item : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (item.getText().toString().equals("收藏")) {
                item.performClick();
            }
        }
        idle();
    }

    @Test
    public void collectPostsFromTheFeedAndDeleteOne() {
        JSONObject me = login("13900000221");
        clubContestPost(701, "2030 晨光春季公开赛");
        clubContestPost(702, "2030 晨光秋季团体赛");
        MainActivity main = startMain();
        collect(main, 1);
        assertEquals("收藏成功！", toast());
        collect(main, 2);
        // Collecting the first post again is refused, so the server keeps exactly two collections.
        collect(main, 1);
        assertEquals("已经收藏过了", toast());
        assertEquals(2, Store.where("collections", "userid", me.getString("logonname")).size());

        click(main, R.id.myTabTV);
        click(main, R.id.userBaseInfoLayout);
        UserCenterActivity center = started(main, UserCenterActivity.class);
        click(center, R.id.userCollectionLayout);
        UserCollectionActivity collections = started(center, UserCollectionActivity.class);
        ListView list = collections.findViewById(R.id.mailboxListView);
        assertEquals(2, rows(list));
        assertEquals("2030 晨光春季公开赛", text(row(list, 1), R.id.tv_collection_title));

        // A long press asks to delete; confirming removes the first collection, leaving only
        // contest 702.
        row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        idle();
        assertEquals(1, rows(list));
        assertEquals("2030 晨光秋季团体赛", text(row(list, 1), R.id.tv_collection_title));
        assertEquals("702", Store.where("collections", "userid", me.getString("logonname")).get(0).getString("objid"));
    }
}
