package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 (post text and photos to the feed) and 23 (a comment on a post). */
public class FeedJobsTest extends AppTest {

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
            File png = new File(app.getCacheDir(), "court" + i + ".png");
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
            click(share, R.id.addImagesBtn);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_document).performClick();
            Intent pick = shadowOf(share).getNextStartedActivity();
            shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            idle();
        }
        saveInTitleBar(share);
        assertEquals("分享成功", toast());
        assertTrue(share.isFinishing());

        JSONObject post = Store.find("posts", "targetid", me.getString("logonname"));
        assertEquals("一起来报名吧", post.getString("content"));
        assertEquals(201, post.getIntValue("type"));
        assertEquals("2030 晨光春季公开赛", post.getJSONObject("subtext").getString("title"));
        JSONArray photos = post.getJSONArray("photolist");
        assertEquals(2, photos.size());
        for (Object url : photos) {
            assertNotNull(HttpUtils.getByte((String) url));
        }
    }

    @Test
    public void commentIsReturnedToThePost() {
        JSONObject poster = AccountApi.createUser("13800000022", "x");
        JSONObject post = new JSONObject();
        post.put("type", 401);
        post.put("targetid", poster.getString("logonname"));
        post.put("content", "今晚夜场");
        post.put("comments", new JSONArray());
        Store.insert("posts", post);
        JSONObject me = login("13800000023");
        // As TennisCourtFragment opens the comment box on a post.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("commentType", 0)
                .putExtra("targetid", "-1").putExtra("tennisInfoId", post.getString("id")).putExtra("nickname", poster.getString("nickname"))).setup().get();
        type(comment, R.id.commentContentET, "算我一个");
        click(comment, R.id.commentSendTV);
        assertEquals(7000, shadowOf(comment).getResultCode());
        Intent result = shadowOf(comment).getResultIntent();
        assertEquals(me.getString("logonname"), result.getStringExtra("account"));
        assertEquals(me.getString("nickname"), result.getStringExtra("nickname"));
        assertEquals("算我一个", result.getStringExtra("content"));
        assertEquals(0, result.getIntExtra("type", -1));
        JSONObject stored = Store.byId("posts", post.getString("id")).getJSONArray("comments").getJSONObject(0);
        assertEquals(me.getString("logonname"), stored.getString("account"));
        assertEquals("算我一个", stored.getString("content"));
    }
}
