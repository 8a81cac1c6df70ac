/*
 * Exercises the profile screens end to end. UserInfoManageActivity launches an edit, gender or
 * birthday screen; the test fills it and saves from the title bar. The manage screen is then
 * cycled from pause back to resume so it shows the saved values. Separate tests cover picking an
 * avatar through the popup's document entry, changing the password with a mismatch first, and
 * sending feedback with an empty box first. Each test logs in as the shared PHONE account.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.MD5Utils;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import apiserver.Store;

import static com.ixtaro.tennis.nb.activity.AccountTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile fields and avatar, password, feedback. */
public class ProfileTest extends AppTest {

    @Test
    public void editedFieldsShowBackInProfile() {
        login(PHONE);
        ActivityController<UserInfoManageActivity> manage = Robolectric.buildActivity(UserInfoManageActivity.class).setup();
        idle();
        // The default nickname expected for the freshly logged-in PHONE account, before any edit.
        assertEquals("用户10001", text(manage.get(), R.id.nickNameTV));
        click(manage.get(), R.id.nickNameLayout);
        PublicEditActivity edit = started(manage.get(), PublicEditActivity.class);
        // Whitespace-only input must be rejected with a toast and keep the edit screen open; only
        // the later save with real text finishes it.
        type(edit, R.id.publicET, "  ");
        saveInTitleBar(edit);
        assertEquals("输入不能为空", toast());

        type(edit, R.id.publicET, "小明");
        saveInTitleBar(edit);
        assertTrue(edit.isFinishing());
        click(manage.get(), R.id.genderLayout);
        UserInfoAlertGenderActivity gender = started(manage.get(), UserInfoAlertGenderActivity.class);
        click(gender, R.id.selectWomanLayout);
        saveInTitleBar(gender);
        assertTrue(gender.isFinishing());

        // Stepping through pause, stop, restart, start and resume sends the manage screen through
        // its resume path again, where the edited values are expected to appear.
        manage.pause().stop().restart().start().resume();
        idle();
        assertEquals("小明", text(manage.get(), R.id.nickNameTV));
        assertEquals("女", text(manage.get(), R.id.genderTV));

        // A new user saves the wheels as they open, then 7 March; the screen opens again on it.
        String lastYear = AppContext.yearValues[AppContext.yearValues.length - 1];
        // Passing -1 saves the wheels as they opened, so the expected date is January 1 of the
        // last entry in yearValues.
        saveBirthday(manage, -1, -1);
        assertEquals(lastYear + "-01-01", text(manage.get(), R.id.userAgeTV));
        // Month and day are zero-based wheel indexes: month 2 and day 6 give the suffix -03-07.
        saveBirthday(manage, 2, 6);
        assertEquals(lastYear + "-03-07", text(manage.get(), R.id.userAgeTV));
        click(manage.get(), R.id.userAgeLayout);
        UserInfoAlertBirthdayActivity birthday = started(manage.get(), UserInfoAlertBirthdayActivity.class);
        // Reopening the birthday screen must put the wheels back on the saved indexes.
        assertEquals(2, ((WheelView) birthday.findViewById(R.id.birthdayMonthWheelView)).getCurrentItem());
        assertEquals(6, ((WheelView) birthday.findViewById(R.id.birthdayDayWheelView)).getCurrentItem());
    }

    private void saveBirthday(ActivityController<UserInfoManageActivity> manage, int month, int day) {
        click(manage.get(), R.id.userAgeLayout);
        UserInfoAlertBirthdayActivity birthday = started(manage.get(), UserInfoAlertBirthdayActivity.class);
        // A negative month leaves both wheels untouched, and day is then ignored.
        if (month >= 0) {
            ((WheelView) birthday.findViewById(R.id.birthdayMonthWheelView)).setCurrentItem(month);
            ((WheelView) birthday.findViewById(R.id.birthdayDayWheelView)).setCurrentItem(day);
        }
        saveInTitleBar(birthday);
        assertTrue(birthday.isFinishing());
        // The same lifecycle cycle as in the test above, so the manage screen shows the saved
        // birthday before the caller asserts on it.
        manage.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        login(PHONE);
        UserInfoManageActivity manage = Robolectric.buildActivity(UserInfoManageActivity.class).setup().get();
        idle();
        File png = new File(app.getCacheDir(), "head.png");
        // A real 400x300 PNG is written to the cache directory so the upload gets an image it can
        // decode.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        click(manage, R.id.IV_head);
        // The avatar tap opens a popup window; its document entry starts the picker whose intent
        // is captured on the next line.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_document).performClick();
        Intent pick = shadowOf(manage).getNextStartedActivity();
        // The picker's answer is faked as RESULT_OK with a file URI to the written PNG.
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        assertEquals("更新成功", toast());
        // After the upload, the user's photopath in the store is expected to point into the API's
        // files area.
        assertTrue(Store.find("users", "mobile", PHONE).getString("photopath").startsWith("http://api.example/files/"));
    }

    @Test
    public void changePassword() {
        JSONObject user = login(PHONE);
        UserInfoAlertPswActivity psw = Robolectric.buildActivity(UserInfoAlertPswActivity.class).setup().get();
        type(psw, R.id.inputOldPswET, "123456");
        type(psw, R.id.inputPswET, "abc123");
        type(psw, R.id.inputSurePswET, "abc124");
        click(psw, R.id.sureBtn);
        // A mismatched confirmation is reported in a dialog rather than a toast.
        assertEquals("两次新密码不一致", dialog());

        type(psw, R.id.inputSurePswET, "abc123");
        click(psw, R.id.sureBtn);
        assertEquals("修改成功", toast());
        // The store keeps the MD5Utils.ecode form of the new password, and the check reads it
        // straight from the object login returned.
        assertEquals(MD5Utils.ecode("abc123"), user.getString("password"));
    }

    @Test
    public void sendFeedback() {
        login(PHONE);
        FeedBackAndSuggestActivity feedback = Robolectric.buildActivity(FeedBackAndSuggestActivity.class).setup().get();
        click(feedback, R.id.sendSuggestBtn);
        // Sending with an empty box must not create a feedback row.
        assertTrue(Store.table("feedbacks").isEmpty());

        type(feedback, R.id.feedbackAndSuggestET, "希望增加夜场");
        click(feedback, R.id.sendSuggestBtn);
        assertEquals("感谢您的反馈，您的意见我们将用心聆听", toast());
        // The feedback row is keyed by the logged-in user's id.
        assertEquals("希望增加夜场", Store.find("feedbacks", "userid", "10001").getString("content"));
    }
}
