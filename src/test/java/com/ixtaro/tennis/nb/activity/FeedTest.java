/*
 * Robolectric tests of the 网球场 feed: sharing a post with photos, liking, commenting, replying and
 * deleting, reading news about one's own posts, the profile album, paging with large images, and
 * sharing a match result to WeChat. Posts are seeded with post for users made by
 * AccountApi.createUser, and MainActivity's feed list is then driven while both the views and the
 * Store rows are checked. One test switches the login to the post's owner on the same MainActivity
 * to read that owner's news. Another sends requests through HttpUtils as a second user and waits
 * for PushServer to deliver counts. contest builds the contest subtext that most posts carry, and
 * child reads one child of a layout.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.garrotor.api.controls.IListView;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.fragment.MyFragmet;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import apiserver.AccountApi;
import apiserver.PushServer;
import apiserver.Store;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting text and photos to the feed; like, comment, delete from the 网球场 tab; post detail and
 * reply; news on my posts; a user's own posts; large images; sharing to WeChat; the pushed counts
 * of news and friend requests.
 */
public class FeedTest extends AppTest {

    @Test
    public void postTextAndTwoPhotos() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000025");
        // As ClubProjectDetailActivity shares a club contest.
        ShareToTennisCourtActivity share = Robolectric.buildActivity(ShareToTennisCourtActivity.class, new Intent()
                .putExtra("shareType", 3).putExtra("aboutid", "701").putExtra("clubName", "晨光网球俱乐部")
                .putExtra("title", "2030 晨光春季公开赛").putExtra("photo", "").putExtra("weburl", "")).setup().get();
        type(share, R.id.shareContentET, "一起来报名吧");
        for (int i = 0; i < 2; i++) {
            // A blank 300×200 PNG is written to the cache dir, so the picker result points at a
            // real file that can be uploaded.
            File png = new File(app.getCacheDir(), "court" + i + ".png");
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
            click(share, R.id.addImagesBtn);
            // The popup's document option starts a picker, and receiveResult answers it with the
            // file's Uri as if the user had picked it.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_document).performClick();
            Intent pick = shadowOf(share).getNextStartedActivity();
            shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            idle();
        }
        // The title bar action sends the share, which is stored with type 201.
        saveInTitleBar(share);
        assertEquals("分享成功", toast());
        assertTrue(share.isFinishing());

        // The post is found by targetid, which holds the sharer's logonname.
        JSONObject post = Store.find("posts", "targetid", me.getString("logonname"));
        assertEquals("一起来报名吧", post.getString("content"));
        assertEquals(201, post.getIntValue("type"));
        assertEquals("2030 晨光春季公开赛", post.getJSONObject("subtext").getString("title"));
        JSONArray photos = post.getJSONArray("photolist");
        assertEquals(2, photos.size());
        for (Object url : photos) {
            // Each stored photo URL must be fetchable, so each image was uploaded rather than only
            // referenced.
            assertNotNull(HttpUtils.getByte((String) url));
        }
    }

    private static JSONObject contest(String title) {
        // The JSON is built by string concatenation, so a title must contain no quote or backslash
        // characters.
        return JSON.parseObject("{\"matchid\":701,\"skillslevel\":\"2.0\",\"clubname\":\"晨光网球俱乐部\",\"photo\":\"\",\"url\":\"\",\"title\":\"" + title + "\"}");
    }

    private static View child(View root, int layout, int index) {
        // The view with that id must be a ViewGroup; index 0 is its first added child.
        return ((ViewGroup) root.findViewById(layout)).getChildAt(index);
    }

    @Test
    public void likeAndCommentFromTheTabReachTheOwnersNewsAndDetail() throws Exception {
        JSONObject owner = AccountApi.createUser("13800000026", "x");
        post(owner, 201, "报名了", contest("秋季赛"));
        // Posted last, the link post shows at row 1 and the contest post at row 2, newest first.
        JSONObject link = post(owner, 401, "好文", JSON.parseObject("{\"id\":9,\"photo\":\"\",\"clubname\":\"晨光\",\"title\":\"发球技巧\",\"url\":\"\"}"));
        JSONObject me = login("13800000024");
        MainActivity main = startMain();
        ListView feed = main.findViewById(R.id.tennisCourtListView);
        assertEquals(2, rows(feed));
        row(feed, 1).findViewById(R.id.tennisCourtGood).performClick();
        idle();
        // After the like, gooduser holds exactly the liker's nickname.
        assertEquals(JSON.toJSON(new String[]{me.getString("nickname")}), link.getJSONArray("gooduser"));
        row(feed, 1).findViewById(R.id.tennisCourtComment).performClick();
        pick(main, CommentActivity.class, comment -> {
            // A whitespace-only comment is not sent: the screen stays open and no comment is
            // stored.
            type(comment, R.id.commentContentET, "  ");
            click(comment, R.id.commentSendTV);
            assertFalse(comment.isFinishing());
            assertTrue(link.getJSONArray("comments").isEmpty());
            type(comment, R.id.commentContentET, "写得好");
            click(comment, R.id.commentSendTV);
        });
        View row = row(feed, 1);
        assertEquals(me.getString("nickname"), ((TextView) child(row, R.id.goodUsersLayout, 0)).getText().toString());
        // A comment renders as "nickname: text" in the row's comment layout.
        assertEquals(me.getString("nickname") + ": 写得好", text(child(row, R.id.commentLayout, 0), R.id.commentContentTV));
        // Tapping the avatar on row 2 opens the owner's profile, keyed by friendUserId.
        row(feed, 2).findViewById(R.id.photoIV).performClick();
        assertEquals(owner.getString("logonname"), shadowOf(main).getNextStartedActivity().getStringExtra("friendUserId"));

        // The owner's phone: the push counts the news, the tab's banner opens them.
        loginAs(owner);
        // The pushed count is written straight to the preference the push would set, and
        // updateNews turns it into the banner text.
        main.socketPreferences.edit().putInt("emmtNewSequare", 2).commit();
        main.updateNews();
        assertEquals("您有2条新消息", text(main, R.id.tennisCourtNewsBtn));
        click(main, R.id.tennisCourtNewsBtn);
        TennisCourtTrendsNewsActivity news = started(main, TennisCourtTrendsNewsActivity.class);
        idle();
        ListView list = news.findViewById(R.id.tennisCourtTrendsListView);
        // The two news items are the comment (position 0) and the like (position 1).
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("写得好", text(row(list, 0), R.id.trendsTextTV));
        assertEquals(me.getString("nickname"), text(row(list, 1), R.id.trendsUserNameTV));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.trendsGoodIV).getVisibility());
        tapRow(list, 1);
        TennisCourtDetailActivity detail = started(news, TennisCourtDetailActivity.class);
        idle();
        assertEquals("发球技巧", text(detail, R.id.transmitClubNameTV));
        assertEquals(me.getString("nickname"), ((TextView) child(detail.getWindow().getDecorView(), R.id.goodUsersLayout, 0)).getText().toString());
        ViewGroup comments = detail.findViewById(R.id.commentLayout);
        // Tapping a comment opens a reply to its author.
        comments.getChildAt(0).findViewById(R.id.commentContentTV).performClick();
        pick(detail, CommentActivity.class, reply -> {
            type(reply, R.id.commentContentET, "谢谢");
            click(reply, R.id.commentSendTV);
        });
        // The reply is shown as "owner 回复 liker: text".
        assertEquals(owner.getString("nickname") + " 回复 " + me.getString("nickname") + ": 谢谢", text(comments.getChildAt(1), R.id.commentContentTV));
        JSONObject stored = link.getJSONArray("comments").getJSONObject(1);
        // The reply is stored with type 1, and its userid is the user being replied to.
        assertEquals(1, stored.getIntValue("type"));
        assertEquals(me.getString("logonname"), stored.getString("userid"));
    }

    @Test
    public void pushedNewsRaiseTheBannerAndTheNewFriendBadge() throws Exception {
        JSONObject me = login("13800000025");
        JSONObject mine = post(me, 201, "报名了", contest("秋季赛"));
        JSONObject other = AccountApi.createUser("13800000026", "x");
        MainActivity main = startMain();
        // The push client for this user must be connected first, or the pushes triggered below
        // could arrive before anything is listening.
        await(() -> !PushServer.clients(me.getString("logonname")).isEmpty());

        // The other user's phone comments on my post, then asks to be my friend.
        Map<String, String> comment = new HashMap<>();
        comment.put("account", other.getString("logonname"));
        comment.put("id", mine.getString("id"));
        comment.put("type", "0");
        comment.put("content", "加油");
        // The comment request is sent directly as the other user; type "0" is the plain comment,
        // as opposed to the reply type 1 seen above.
        HttpUtils.requestGet(null, HttpUrlManager.addCommentItem, comment);
        await(() -> main.findViewById(R.id.tennisCourtNewsBtn).isShown());
        assertEquals("您有1条新消息", text(main, R.id.tennisCourtNewsBtn));
        click(main, R.id.tennisCourtNewsBtn);
        started(main, TennisCourtTrendsNewsActivity.class);
        // Opening the news hides the banner and resets the stored count to 0.
        assertFalse(main.findViewById(R.id.tennisCourtNewsBtn).isShown());
        assertEquals(0, main.socketPreferences.getInt("emmtNewSequare", 0));

        Map<String, String> request = new HashMap<>();
        request.put("account", other.getString("logonname"));
        request.put("userid", me.getString("logonname"));
        HttpUtils.requestGet(null, HttpUrlManager.addFriendRelation, request);
        // The friend request is pushed as a count, shown on the new-friend badge.
        await(() -> main.findViewById(R.id.newFriendNewsTV).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.newFriendNewsTV));
    }

    @Test
    public void deleteOwnPostFromTheTab() {
        post(AccountApi.createUser("13800000027", "x"), 201, "别人的", contest("秋季赛"));
        JSONObject me = login("13800000028");
        JSONObject mine = post(me, 201, "我的", contest("冬季赛"));
        MainActivity main = startMain();
        ListView feed = main.findViewById(R.id.tennisCourtListView);
        // Row 1 is the user's own newer post and row 2 the other user's, which offers no delete.
        assertEquals(View.GONE, row(feed, 2).findViewById(R.id.tennisCourtDel).getVisibility());
        row(feed, 1).findViewById(R.id.tennisCourtDel).performClick();
        idle();
        assertEquals("删除成功", toast());
        // The delete removes the Store row and leaves only the other user's post in the list.
        assertNull(Store.byId("posts", mine.getString("id")));
        assertEquals(1, rows(feed));
        assertEquals("别人的", text(row(feed, 1), R.id.contentTV));
    }

    @Test
    public void ownPostsFromTheProfileAlbumOpenTheirDetail() {
        post(AccountApi.createUser("13800000029", "x"), 201, "别人的", contest("秋季赛"));
        JSONObject me = login("13800000030");
        post(me, 201, "第一条", contest("冬季赛"));
        post(me, 201, "第二条", contest("春季赛"));
        MainActivity main = startMain();
        click(main, R.id.myTabTV);
        // The profile entry is reached through the MyFragmet instance the tab shows.
        MyFragmet.getInstance().getView().findViewById(R.id.userBaseInfoLayout).performClick();
        UserCenterActivity center = started(main, UserCenterActivity.class);
        click(center, R.id.userAlbumLayout);
        TennisCourtPersonalActivity personal = started(center, TennisCourtPersonalActivity.class);
        idle();
        assertEquals(me.getString("nickname"), text(personal, R.id.tennisOwnerNameTV));
        ListView list = personal.findViewById(R.id.recordListView);
        // Only this user's two posts are listed; they sit at positions 2 and 3, newest first.
        assertEquals(2, rows(list));
        assertEquals("春季赛", text(row(list, 2), R.id.transmitContestTitleTV));
        row(list, 3).findViewById(R.id.tennisCourtPersonalLayout).performClick();
        TennisCourtDetailActivity detail = started(personal, TennisCourtDetailActivity.class);
        idle();
        assertEquals("第一条", text(detail, R.id.contentTV));
        // The detail offers delete because the post belongs to the logged-in user.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tennisCourtDel).getVisibility());
    }

    @Test
    public void secondPageKeepsOwnerAndPhotosThatOpenLarge() {
        JSONObject me = login("13800000031");
        // Posted before the other user's fifteen, this post falls onto the second page.
        post(me, 201, "第二页", contest("秋季赛"), "http://api.example/files/a.png", "http://api.example/files/b.png");
        JSONObject other = AccountApi.createUser("13800000032", "x");
        for (int i = 0; i < 15; i++) {
            post(other, 201, "第一页" + i, contest("冬季赛"));
        }
        MainActivity main = startMain();
        IListView feed = main.findViewById(R.id.tennisCourtListView);
        // The first page holds fifteen posts.
        assertEquals(15, rows(feed));
        // Selecting near the end, then reporting an idle scroll, is what makes the list load the
        // next page.
        feed.setSelection(feed.getCount() - 2);
        idle();
        feed.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        // One more row arrives; the delete button still shows, so the second page keeps the post's
        // owner.
        assertEquals(16, rows(feed));
        View last = row(feed, 16);
        assertEquals("第二页", text(last, R.id.contentTV));
        assertEquals(View.VISIBLE, last.findViewById(R.id.tennisCourtDel).getVisibility());
        // Tapping the second image opens the viewer on index 1, shown as "2/2".
        child(last, R.id.multiImagView, 1).performClick();
        LookLargeImageActivity large = started(main, LookLargeImageActivity.class);
        assertEquals("2/2", text(large, R.id.centerTV));
        ViewPager pager = large.findViewById(R.id.galleryViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        assertEquals("1/2", text(large, R.id.centerTV));
        PhotoView photo = (PhotoView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Tapping the photo closes the viewer.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(large.isFinishing());
    }

    @Test
    public void shareMatchResultToWeChat() throws Exception {
        JSONObject winner = AccountApi.createUser("13800000033", "x");
        JSONObject loser = AccountApi.createUser("13800000034", "x");
        JSONObject match = match(winner, loser, 1, 3, 2, 1);
        post(winner, 201, "报名了", contest("秋季赛"));
        // This match post is made after the contest post, so it is feed row 1, the row shared
        // below.
        post(winner, 102, "赢了", JSON.parseObject("{\"matchid\":" + match.getString("id") + ",\"matchtype\":1,\"apoint\":2,\"bpoint\":1,"
                + "\"usera\":{\"nickname\":\"" + winner.getString("nickname") + "\"},\"targeta\":{\"nickname\":\"" + loser.getString("nickname") + "\"},"
                + "\"userb\":{},\"targetb\":{}}"));
        JSONObject me = login("13800000035");
        MainActivity main = startMain();
        row((ListView) main.findViewById(R.id.tennisCourtListView), 1).findViewById(R.id.tennisShare).performClick();
        // Only the dialog item labelled 微信好友 is clicked, which sends to the chat scene.
        for (TextView item : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (item.getText().toString().equals("微信好友")) {
                item.performClick();
            }
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("战绩结果", req.message.title);
        String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The shared link carries the sharer's account, not the winner's, and ends with type 10
        // and the match id.
        assertTrue(link, link.startsWith(HttpUrlManager.getContestInfo + "?account=" + me.getString("logonname")));
        assertTrue(link, link.endsWith("&type=10&id=" + match.getString("id")));
        // Fetching the link returns JSON whose data names the loser as targetnamea.
        JSONObject page = JSON.parseObject(new String(HttpUtils.getByte(link), "UTF-8")).getJSONObject("data");
        assertEquals(loser.getString("nickname"), page.getString("targetnamea"));
    }
}
