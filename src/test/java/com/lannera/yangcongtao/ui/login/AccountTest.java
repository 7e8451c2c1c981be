/*
 * Tests the account screens against the stub server: password and third-party login through
 * ShareSDK's test hooks, the SMS-code screen in bind, register and reset modes, profile edits,
 * onboarding and logout. Every test starts logged out. Each checks its outcome on both sides: the
 * AccountUtil session and the stub store's users and request log. Helpers chain the screens as the
 * app does. codeScreen opens the code screen and waits out its countdown to get a code sent.
 * setPassword carries that code on to the password screen.
 */
package com.lannera.yangcongtao.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.UserInfoNew;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.utils.CommonSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import kankan.wheel.widget.WheelView;
import stubserver.Store;

/** Jobs 15-17: log in, third-party log in, register / reset / bind, profile, onboarding, log out. */
public class AccountTest extends AppTest {
    /**
     * A phone for which a flow must create or bind a user; tests look it up with userByPhone after
     * the flow.
     */
    static final String NEW_PHONE = "13900000001";

    @Before public void loggedOut() {
        AccountUtil.getInstance().logout();
        // The logout and the ShareSDK reset put every test in a logged-out state before it starts.
        ShareSDK.resetForTests();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here; settle then runs the work the click posted.
        assertTrue(a.findViewById(id).performClick());
        settle();
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails with a message, rather than a later NullPointerException, when nothing was
        // started.
        assertNotNull("no screen started", i);
        return i;
    }

    /** The SMS-code screen as PhoneInputActivity opens it; its resend (after the countdown) sends the code. */
    static CheckPhoneMmsActivity codeScreen(PhoneInputActivity.PHONE_INPUT_TYPE type, String phone) {
        // Built with the extras PhoneInputActivity would pass: country code 86, the phone, and the
        // mode as its enum ordinal.
        CheckPhoneMmsActivity a = start(CheckPhoneMmsActivity.class, new Intent().putExtra(CheckPhoneMmsActivity.EXTRA_COUNTRY_CODE, "86")
                .putExtra(CheckPhoneMmsActivity.EXTRA_PHONE_NUM, phone).putExtra(PhoneInputActivity.EXTRA_PHONE_INPUT_TYPE, type.ordinal()));
        Button resend = a.findViewById(R.id.btn_login_sendcode);
        assertFalse(resend.isEnabled());
        // The resend button stays disabled during the countdown. Advancing the main looper's clock
        // by 61 seconds ends it, and the click then asks the store for a code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        click(a, R.id.btn_login_sendcode);
        // Returns once the store has recorded a code for this phone, so callers can read it with
        // lastSmsCode.
        waitFor(() -> server.store.lastSmsCode(phone) != null);
        return a;
    }

    /** Enters the code on the code screen, then the password on the screen it opens, and submits. */
    static ResetPwdActivity setPassword(CheckPhoneMmsActivity c, String code, String password) {
        type(c, R.id.reg_phone, code);
        // btn_login_forget submits the code. The password screen starts asynchronously, so the
        // test waits for its Intent.
        click(c, R.id.btn_login_forget);
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        ResetPwdActivity r = start(ResetPwdActivity.class, next(c));
        type(r, R.id.et_password, password);
        click(r, R.id.btn_submit);
        return r;
    }

    static String tip(Activity a, int layout, int text) {
        // Returns null while the tip layout is hidden, so waitFor keeps polling until the tip is
        // shown with its text.
        return a.findViewById(layout).getVisibility() == View.VISIBLE ? ((TextView) a.findViewById(text)).getText().toString() : null;
    }

    @Test public void passwordLoginWrongThenRight() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.login_phone_input, PHONE);
        type(a, R.id.login_pwd_input, "654321");
        click(a, R.id.login_login_btn);
        // The wrong password 654321 shows 密码错误 and leaves the session logged out.
        waitFor(() -> "密码错误".equals(tip(a, R.id.login_alert_layout, R.id.binding_wrong_tips)));
        assertFalse(AccountUtil.getInstance().isLogin());

        type(a, R.id.login_pwd_input, PASSWORD);
        click(a, R.id.login_login_btn);
        // With the right password the screen finishes, and the session holds user 10001, the
        // store's token and the nickname.
        waitFor(a::isFinishing);
        assertEquals("10001", AccountUtil.getInstance().getUserId());
        assertEquals(user().token, AccountUtil.getInstance().getUserBean().token);
        assertEquals("洋葱君", AccountUtil.getInstance().getUserName());

        MainPageActivity home = start(MainPageActivity.class);
        TextView drawerName = home.findViewById(R.id.tv_userName);
        waitFor(() -> "洋葱君".contentEquals(drawerName.getText()));
    }

    @Test public void wechatLoginOfABoundAccountCompletes() {
        // This openid is bound to the seeded user in the store, so login completes without the
        // bind step.
        ShareSDK.testUserId = "wx-seeded-openid";
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.login_weixin_layout);
        waitFor(a::isFinishing);
        assertEquals("10001", AccountUtil.getInstance().getUserId());
        assertEquals(user().token, AccountUtil.getInstance().getUserBean().token);
    }

    @Test public void qqLoginOfANewAccountGoesToBindThenBindsFromTheCodeScreen() {
        LoginActivity a = start(LoginActivity.class);
        // With no testUserId set, the third-party id is new. Login opens PhoneInputActivity in
        // BIND mode and stays logged out, and the store keeps a pending bind under the bind_id
        // preference, keyed "3:qzone-test-uid".
        click(a, R.id.login_qq_layout);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(PhoneInputActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PhoneInputActivity.PHONE_INPUT_TYPE.BIND.ordinal(), i.getIntExtra(PhoneInputActivity.EXTRA_PHONE_INPUT_TYPE, -1));
        assertFalse(AccountUtil.getInstance().isLogin());
        String bindId = CommonSharedPref.getInstance().get("bind_id");
        assertEquals("3:qzone-test-uid", server.store.pendingBinds.get(bindId).get("key"));

        // Phone entry stops at CommonUtils.isMobileNO: on from the code screen, for the seeded phone.
        CheckPhoneMmsActivity c = codeScreen(PhoneInputActivity.PHONE_INPUT_TYPE.BIND, PHONE);
        // The seeded phone already has an account, so the right code binds and logs in as 10001,
        // adding the openid to that user.
        type(c, R.id.reg_phone, server.store.lastSmsCode(PHONE));
        click(c, R.id.btn_login_forget);
        waitFor(() -> AccountUtil.getInstance().isLogin());
        assertEquals("10001", AccountUtil.getInstance().getUserId());
        assertTrue(user().openIds.contains("3:qzone-test-uid"));
    }

    /** A new phone bound from QQ sets its password in the body of a POST, never in a URL. */
    @Test public void qqBindOfANewPhoneSendsItsPasswordInTheBody() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.login_qq_layout);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        CheckPhoneMmsActivity c = codeScreen(PhoneInputActivity.PHONE_INPUT_TYPE.BIND, NEW_PHONE);
        // A phone without an account goes on to the password screen, and the password must reach
        // the store.
        setPassword(c, server.store.lastSmsCode(NEW_PHONE), "abc12345");
        waitFor(() -> AccountUtil.getInstance().isLogin());
        assertEquals("abc12345", server.store.userByPhone(NEW_PHONE).password);
        // Each recorded request is checked: none that starts with GET may carry login_pwd.
        for (String req : server.store.requests) assertFalse(req, req.startsWith("GET") && req.contains("login_pwd"));
    }

    /** Back from the sign-in app (pause, resume) before its reply, no "登录中..." dialog stays showing. */
    @Test public void qqLoginReturningFromTheAppLeavesNoLoadingDialog() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        assertTrue(a.findViewById(R.id.login_qq_layout).performClick());
        // Pausing and resuming right after the click stands for returning from the sign-in app
        // before its reply arrives.
        c.pause().resume();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("登录中... still showing", d.isShowing() && withText(d.getWindow().getDecorView(), "登录中...") != null);
        }
    }

    @Test public void registerFromTheCodeScreenRefusesAWrongCode() {
        CheckPhoneMmsActivity c = codeScreen(PhoneInputActivity.PHONE_INPUT_TYPE.SET, NEW_PHONE);
        String code = server.store.lastSmsCode(NEW_PHONE);
        // The wrong code is picked to differ from whatever code was sent.
        type(c, R.id.reg_phone, code.equals("000000") ? "111111" : "000000");
        click(c, R.id.btn_login_forget);
        waitFor(() -> "验证码错误".equals(tip(c, R.id.reg_phone_error_layout, R.id.tv_message)));
        // A refused code starts no screen; the same code screen then succeeds with the right code.
        assertNull(shadowOf(c).getNextStartedActivity());

        ResetPwdActivity r = setPassword(c, code, "abc12345");
        waitFor(r::isFinishing);
        Store.User u = server.store.userByPhone(NEW_PHONE);
        assertEquals("abc12345", u.password);
        // Registering logs in as the new user and moves on to RegisterPersonalInfoActivity.
        assertEquals(u.uid, AccountUtil.getInstance().getUserId());
        assertEquals(RegisterPersonalInfoActivity.class.getName(), next(r).getComponent().getClassName());
    }

    @Test public void resetPasswordFromTheCodeScreen() {
        CheckPhoneMmsActivity c = codeScreen(PhoneInputActivity.PHONE_INPUT_TYPE.FORGET, PHONE);
        // In FORGET mode the seeded user's password changes, and the flow ends on
        // MainPageActivity.
        ResetPwdActivity r = setPassword(c, server.store.lastSmsCode(PHONE), "newpass1");
        waitFor(r::isFinishing);
        assertEquals("newpass1", user().password);
        assertEquals(MainPageActivity.class.getName(), next(r).getComponent().getClassName());
    }

    static CompletePersonalInfoActivity profile() {
        // Logs in, opens the profile from "home", and waits until the nickname field is filled
        // from the server.
        login();
        Intent i = new Intent().putExtra("from", "home");
        CompletePersonalInfoActivity p = start(CompletePersonalInfoActivity.class, i);
        waitFor(() -> ((TextView) p.findViewById(R.id.first_login_nickname)).getText().length() > 0);
        return p;
    }

    static void confirmPopup(int wheelPos) {
        // Both popups confirmed through this helper, gender and skin, are searched for the
        // id_province_select_area wheel; a negative wheelPos confirms whatever item is showing.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View v = pop.getContentView();
        WheelView wheel = v.findViewById(R.id.id_province_select_area);
        if (wheelPos >= 0) wheel.setCurrentItem(wheelPos);
        v.findViewById(R.id.pop_common_ok).performClick();
        settle();
    }

    @Test public void profileChangesReachTheServer() {
        CompletePersonalInfoActivity p = profile();
        assertEquals("女生", ((TextView) p.findViewById(R.id.favor_choose_feamle_tx)).getText().toString());
        assertEquals("混合性", ((TextView) p.findViewById(R.id.skin_setting_selected)).getText().toString());

        EditText nick = p.findViewById(R.id.first_login_nickname);
        nick.setText("新昵称");
        // The IME done action commits the nickname without any save button.
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "新昵称".equals(user().name));

        click(p, R.id.favor_choose_female_layout);
        // Item 0 of the gender wheel stores gender M and shows the label 男生.
        confirmPopup(0);
        waitFor(() -> "M".equals(user().gender));
        assertEquals("男生", ((TextView) p.findViewById(R.id.favor_choose_feamle_tx)).getText().toString());

        // The skin popup confirmed as it opens (on the saved skin) keeps that skin.
        click(p, R.id.favor_choose_layout);
        // With -1 the wheel stays where it opened, so the store keeps "3"; item 1 then stores "2".
        confirmPopup(-1);
        settle();
        assertEquals("3", user().skin);
        click(p, R.id.favor_choose_layout);
        confirmPopup(1);
        waitFor(() -> "2".equals(user().skin));

        // The toolbar's save uploads nickname and gender: the gender chosen above stays.
        p.onExpendMenuClick(null);
        // The save is done once the store marks nickSet as 1 and the profile has started its next
        // screen.
        waitFor(() -> user().nickSet == 1 && shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("M", user().gender);
        assertEquals("新昵称", AccountUtil.getInstance().getUserName());
    }

    @Test public void birthdayOfANewUserIsTheDateShownWhenConfirmed() {
        // This sentinel lets the wait detect the moment the confirm's upload changes birthDate.
        user().birthDate = -9999999999L;
        CompletePersonalInfoActivity p = profile();
        click(p, R.id.birthday_choose_layout);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_common_ok).performClick();
        waitFor(() -> user().birthDate != -9999999999L);
        assertEquals("1990-01-01", ((TextView) p.findViewById(R.id.birthday_selected)).getText().toString());
        // birthDate is in seconds. 1990-01-01 is 7305 days after 1970-01-01 (20 years of 365 days
        // plus 5 leap days), and one day of slack allows for the time zone of local midnight.
        long days = Math.floorDiv(user().birthDate, 86400L);
        assertTrue(String.valueOf(days), Math.abs(days - 7305) <= 1);
    }

    @Test public void memberGradeOpensFromTheProfile() {
        CompletePersonalInfoActivity p = profile();
        click(p, R.id.member_layout);
        UserMemberActivity m = start(UserMemberActivity.class, next(p));
        assertTrue(texts(m.getWindow().getDecorView()).contains("洋葱君"));
    }

    @Test public void onboardingSendsTheChoices() {
        login();
        final UserInfoNew.NewUserInfoApiBean[] reply = new UserInfoNew.NewUserInfoApiBean[1];
        // The reply is kept in a one-element array because the anonymous listener can only write
        // through a final reference; null is passed as the error listener.
        new UserInfoNew(new Response.Listener<UserInfoNew.NewUserInfoApiBean>() {
            @Override public void onResponse(UserInfoNew.NewUserInfoApiBean r) {
                reply[0] = r;
            }
        }, null).execute();
        waitFor(() -> reply[0] != null);
        // A plain Activity hosts StartUserActivity.startActivity, which starts onboarding with the
        // skin types, gender, birth date and keywords from the reply.
        Activity host = start(Activity.class);
        StartUserActivity.startActivity(host, reply[0].data.skin_types, reply[0].data.data.gender,
                reply[0].data.data.birth_date.longValue(), reply[0].data.favor_keywords);
        StartUserActivity s = start(StartUserActivity.class, next(host));
        // Choosing startuser_yx and continuing stores skin "3", and gender stays the seeded F.
        click(s, R.id.startuser_yx);
        click(s, R.id.startuser_btn);
        waitFor(() -> "3".equals(user().skin));
        assertEquals("F", user().gender);

        SelectKeyActivity k = start(SelectKeyActivity.class, next(s));
        // The keyword screen hides its toolbar. Choosing thin and canel_dou and committing stores
        // keywords [2, 3] and opens MainPageActivity.
        assertEquals(View.GONE, k.findViewById(R.id.base_toolBar).getVisibility());
        click(k, R.id.thin);
        click(k, R.id.canel_dou);
        click(k, R.id.commit_button);
        waitFor(() -> shadowOf(k).peekNextStartedActivity() != null);
        assertEquals(MainPageActivity.class.getName(), next(k).getComponent().getClassName());
        assertEquals("[2, 3]", user().keywords.toString());
    }

    @Test public void logoutClearsTheUser() {
        CompletePersonalInfoActivity p = profile();
        String uid = AccountUtil.getInstance().getUserId();
        click(p, R.id.btn_logout);
        // The session is cleared at once and asserted without waiting, while the server's logout
        // record is awaited; the profile then finishes.
        assertFalse(AccountUtil.getInstance().isLogin());
        waitFor(() -> server.store.logouts.contains(uid));
        assertTrue(p.isFinishing());
    }
}
