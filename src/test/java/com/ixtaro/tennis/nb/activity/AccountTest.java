/*
 * Drives the account screens as a user would, through taps and typed text against the Store-backed
 * API, and checks toasts, dialogs, result codes, Store rows and the token that UserTokenKeeper
 * keeps. Each test starts on LoginActivity and follows the screens it starts. SMS codes are read
 * back from the smscodes table instead of being received. The WeChat test adds a round trip
 * through StandInWXAPI and WXEntryActivity, wrapped in weChatLogin, which is called twice on the
 * same login screen.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.YD8API;
import com.garrotor.api.utils.MD5Utils;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, quick login, forgotten password, WeChat. */
public class AccountTest extends AppTest {

    /**
     * Eleven digits. The registration test types its ten-digit prefix to get the format error.
     */
    static final String PHONE = "13800000001";

    /**
     * Reads the code the API stored for this number, so it only works after the get-code button
     * was tapped. With no row, Store.find gives null (as ClubPagesTest asserts for a missing
     * member), and getString then throws.
     */
    static String smsCode(String mobile) {
        return Store.find("smscodes", "mobile", mobile).getString("code");
    }

    @Test
    public void registerWithPhoneAndSmsCode() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.toRegisterTV);
        RegisterTelCheckActivity check = started(login.get(), RegisterTelCheckActivity.class);
        // Ten digits, one short of a mobile number, so the get-code tap only shows the format
        // dialog.
        type(check, R.id.registerTelET, "1380000000");
        click(check, R.id.getCheckCodeBtn);
        assertEquals("手机号码格式不正确", dialog());

        type(check, R.id.registerTelET, PHONE);
        click(check, R.id.getCheckCodeBtn);
        type(check, R.id.registerTelCheckET, smsCode(PHONE));
        // The code was sent to PHONE, so switching the number before the next step must be refused
        // with the mismatch toast. PHONE is then typed back.
        type(check, R.id.registerTelET, "13800000009");
        click(check, R.id.registerNextBtn);
        assertEquals("手机号码与获取验证码的号码不一致", toast());
        type(check, R.id.registerTelET, PHONE);
        click(check, R.id.registerNextBtn);
        RegisterSetPswActivity setPsw = started(check, RegisterSetPswActivity.class);
        type(setPsw, R.id.registerInputPswET, "abc123");
        type(setPsw, R.id.registerSurePswET, "abc123");
        click(setPsw, R.id.registerNextBtn);

        assertEquals("注册成功", toast());
        JSONObject user = Store.find("users", "mobile", PHONE);
        // The password is stored as its MD5Utils.ecode digest, not as typed.
        assertEquals(MD5Utils.ecode("abc123"), user.getString("password"));
        assertEquals(user.getString("logonname"), UserTokenKeeper.readTokenKeeper(app).logonname);
        // Brings the login screen back to the front, as after returning from the registration
        // screens. With a token now kept, it is expected to finish itself.
        login.pause().stop().restart().start().resume();
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // The account exists before the screen opens, with the encoded password, the same form
        // that registration stores.
        AccountApi.createUser(PHONE, MD5Utils.ecode("abc123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usernameET, PHONE);
        click(login, R.id.loginBtn);
        // Only the phone is filled in, so the empty password gets the dialog.
        assertEquals("手机号或密码不能为空", dialog());

        type(login, R.id.passwordET, "wrong");
        click(login, R.id.loginBtn);
        assertEquals("密码错误", toast());
        // A wrong password must leave no stored token.
        assertFalse(UserTokenKeeper.isFullKeeper(app));

        type(login, R.id.passwordET, "abc123");
        click(login, R.id.loginBtn);
        assertEquals("登录成功", toast());
        // The logon name the test expects for the account that createUser made above.
        assertEquals("10001", UserTokenKeeper.readTokenKeeper(app).logonname);
        assertTrue(login.isFinishing());
    }

    @Test
    public void quickLoginWithSmsCode() {
        AccountApi.createUser(PHONE, MD5Utils.ecode("abc123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.quicklyTV);
        QuicklyLoginActivity quick = started(login, QuicklyLoginActivity.class);
        type(quick, R.id.telET, PHONE);
        click(quick, R.id.getCheckCodeBtn);
        // Tapping next without a code gets the dialog, even though a code was already sent.
        click(quick, R.id.findPswNextBtn);
        assertEquals("请输入验证码", dialog());

        type(quick, R.id.telCheckET, smsCode(PHONE));
        click(quick, R.id.findPswNextBtn);
        assertEquals("登录成功", toast());
        assertEquals("10001", UserTokenKeeper.readTokenKeeper(app).logonname);
        // 300 is the result code QuicklyLoginActivity leaves for its caller after logging in.
        assertEquals(300, shadowOf(quick).getResultCode());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        AccountApi.createUser(PHONE, MD5Utils.ecode("old123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetPswTV);
        FindPswCheckActivity check = started(login, FindPswCheckActivity.class);
        type(check, R.id.telET, PHONE);
        click(check, R.id.getCheckCodeBtn);
        // Prefixing the real code makes it wrong while keeping it non-empty, so the wrong-code
        // check is reached instead of a missing-code one.
        type(check, R.id.telCheckET, "x" + smsCode(PHONE));
        click(check, R.id.findPswNextBtn);
        assertEquals("验证码不正确", dialog());

        type(check, R.id.telCheckET, smsCode(PHONE));
        click(check, R.id.findPswNextBtn);
        FindPswSetActivity set = started(check, FindPswSetActivity.class);
        type(set, R.id.inputNewPswET, "new123");
        type(set, R.id.inputSurePswET, "new123");
        click(set, R.id.sureBtn);
        assertEquals("修改成功", toast());
        // 8002 is the result code FindPswSetActivity leaves after the change.
        assertEquals(8002, shadowOf(set).getResultCode());

        // Logging in on the first screen with the new password shows the stored password was
        // replaced.
        type(login, R.id.usernameET, PHONE);
        type(login, R.id.passwordET, "new123");
        click(login, R.id.loginBtn);
        assertEquals("登录成功", toast());
    }

    /** 微信登录, then WeChat's answer with the code (through the SDK stand-in), then back on the login screen. */
    private void weChatLogin(ActivityController<LoginActivity> login, String code) throws InterruptedException {
        // Cleared so the wait below sees the request of this tap, not one left over from an
        // earlier call.
        StandInWXAPI.lastReq = null;
        click(login.get(), R.id.toWeChatTV);
        await(() -> StandInWXAPI.lastReq instanceof SendAuth.Req);
        SendAuth.Req req = (SendAuth.Req) StandInWXAPI.lastReq;
        // Builds the answer WeChat would send back. It carries the transaction and state of the
        // request just made, so they match it, plus the code under test.
        Intent resp = new Intent(app, WXEntryActivity.class)
                .putExtra(StandInWXAPI.EXTRA_TYPE, StandInWXAPI.TYPE_SENDAUTH)
                .putExtra(StandInWXAPI.EXTRA_TRANSACTION, req.transaction)
                .putExtra(StandInWXAPI.EXTRA_STATE, req.state)
                .putExtra(StandInWXAPI.EXTRA_CODE, code);
        // WXEntryActivity handles the answer and finishes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get().isFinishing());
        login.pause().stop().restart().start().resume();
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsInAgain() throws Exception {
        YD8API.mWX.setApi(app, 1);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // A blank code. The toast only comes after background work, hence the wait.
        weChatLogin(login, " ");
        await(() -> "missing code".equals(toast()));

        weChatLogin(login, "wx-code-1");
        // An unknown WeChat account leads to binding a phone, so the test waits until the login
        // screen opens the next screen.
        await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        RegisterTelCheckActivity check = started(login.get(), RegisterTelCheckActivity.class);
        // The extra marks this check screen as the WeChat binding path, not plain registration.
        assertEquals("wechat", check.getIntent().getStringExtra("fromtype"));
        click(check, R.id.getCheckCodeBtn);
        // No phone has been typed, so asking for a code gets the dialog.
        assertEquals("请输入手机号码", dialog());

        type(check, R.id.registerTelET, PHONE);
        click(check, R.id.getCheckCodeBtn);
        type(check, R.id.registerTelCheckET, smsCode(PHONE));
        click(check, R.id.registerNextBtn);
        // In the binding path, the check screen finishes once the phone is bound instead of moving
        // on to a password screen.
        await(check::isFinishing);
        assertEquals("绑定成功", toast());
        JSONObject user = Store.find("users", "mobile", PHONE);
        assertEquals(user.getString("logonname"), UserTokenKeeper.readTokenKeeper(app).logonname);

        // Clears the token and opens a fresh login screen. One WeChat tap must now log in the
        // bound user, and this time the test delivers no code answer.
        UserTokenKeeper.clearKeeper(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.toWeChatTV);
        await(again::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(user.getString("logonname"), UserTokenKeeper.readTokenKeeper(app).logonname);
    }
}
