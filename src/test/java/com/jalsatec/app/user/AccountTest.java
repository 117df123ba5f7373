/*
 * Drives the account screens reached from 我的 (tab 4) under Robolectric. The first group of tests
 * logs in by password or by SMS code, registers, resets a forgotten password, logs out, sets the
 * pay password and changes the login password, nickname and mobile; the second group checks the
 * refusals behind those flows. Each test starts the app through AppRun, taps and types through the
 * screens, and asserts toasts, the text 我的 shows and the login that DataUtils keeps. SMS codes are
 * read back from AppRun.api() by mobile and SMS type. Several tests check the saved login by
 * starting the app again and comparing the login count from AppRun.api().tokens before and after.
 */
package com.jalsatec.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.AppRun;
import com.jalsatec.app.R;
import com.jalsatec.app.main.ui.MainActivity;
import com.jalsatec.app.user.ui.FindPassActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.LoginMobileActivity;
import com.jalsatec.app.user.ui.SettingActivity;
import com.jalsatec.app.user.ui.SignInActivity;
import com.jalsatec.app.user.ui.UpdateMobileActivity;
import com.jalsatec.app.user.ui.UpdateNicknameActivity;
import com.jalsatec.app.user.ui.UpdatePassActivity;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.user.ui.UserInfoActivity;
import com.jalsatec.app.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs, from 我的, then the rules they rest on. Users 9001.. are seed-account.json's. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static Fragment mine(MainActivity main) {
        return AppRun.tab(main, 4);
    }

    /**
     * setText replaces whatever the field held, so typing over a refused value needs no clearing
     * first.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps 获取验证码 and types the code that the stand-in sent to the mobile. */
    private static void smsCode(Activity activity, String mobile, String smsType) {
        activity.findViewById(R.id.get_sms).performClick();
        AppRun.settle();
        // The code is looked up by mobile and by the SMS type of the screen's request
        // (loginVerify, register or getpassword here), once the settle above has let that request
        // finish, so the type passed must be the one the screen sends.
        type(activity, R.id.sms_code, AppRun.api().lastCode(mobile, smsType));
    }

    /** Taps the right button (保存) of the screen's top bar. */
    private static void save(Activity activity) {
        ((TopBarView) activity.findViewById(R.id.top_view)).getRightTextView().performClick();
        // The save request is given time to finish here, so callers can assert its toast or
        // isFinishing straight after.
        AppRun.settle();
    }

    /** Opens 我的's name (logged out) and returns the LoginActivity it starts. */
    private static LoginActivity login(MainActivity main) {
        mine(main).getView().findViewById(R.id.name).performClick();
        return AppRun.next(main, LoginActivity.class);
    }

    /** 我的's avatar (logged in) opens UserInfoActivity, kept as a controller to return to it. */
    private static ActivityController<UserInfoActivity> userInfo(MainActivity main) {
        mine(main).getView().findViewById(R.id.avatar).performClick();
        // Built as a controller from the started Intent, so tests can pause and resume this same
        // UserInfoActivity and see it show an edit made on another screen.
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRun.settle();
        return info;
    }

    private static SettingActivity settings(MainActivity main) {
        mine(main).getView().findViewById(R.id.setting).performClick();
        return AppRun.next(main, SettingActivity.class);
    }

    /** Taps the field, then the digits on the keypad sheet it opens. */
    private static void keypad(Activity activity, int field, String digits) {
        activity.findViewById(field).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray()) {
            // key searches the keypad sheet that is latest at the time, so each field's sheet must
            // be the latest dialog while its digits are typed; a label with no key gives null, and
            // the click then throws.
            key((ViewGroup) sheet.findViewById(com.calnovik.baselib.R.id.keyboard), String.valueOf(c)).performClick();
        }
    }

    /**
     * Depth-first search that returns the first non-group TextView whose text equals label; a
     * ViewGroup is searched only through its children and is never returned itself.
     */
    private static View key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            View found = v instanceof ViewGroup ? key((ViewGroup) v, label)
                    : v instanceof TextView && ((TextView) v).getText().toString().equals(label) ? v : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void logInWithPasswordFillsMineAndSavesTheCredentials() {
        MainActivity main = AppRun.start();
        LoginActivity login = login(main);
        login.findViewById(R.id.login).performClick();
        // The empty form is refused before any request: the toast is checked with no settle.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.mobile, "13709000001");
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertTrue(login.isFinishing());
        // 我的's text starts with the user's name, 密码登录, which shows the login filled the fragment.
        assertTrue(AppRun.screenText(mine(main).getView()).startsWith("密码登录"));
        assertEquals("13709000001", DataUtils.getInstance().getLoginMobile());
        // The mobile and password are kept as typed, and later starts log in again with them.
        assertEquals("abc123", DataUtils.getInstance().getLoginPass());
    }

    @Test
    public void logInWithAnSmsCodeClosesTheLoginScreens() {
        MainActivity main = AppRun.start();
        LoginActivity login = login(main);
        login.findViewById(R.id.login_sms).performClick();
        LoginMobileActivity sms = AppRun.next(login, LoginMobileActivity.class);
        // Ten digits, one short of a mobile number, so 获取验证码 is refused with 手机号错误.
        type(sms, R.id.mobile, "1370900000");
        sms.findViewById(R.id.get_sms).performClick();
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.mobile, "13709000002");
        smsCode(sms, "13709000002", "loginVerify");
        // One idled second after the code request, the get_sms button reads 59秒后获取, which shows
        // its countdown is running.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59秒后获取", text(sms, R.id.get_sms));
        sms.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertTrue(sms.isFinishing());
        // Both the SMS screen and the LoginActivity under it finish on success, which takes the
        // user back to 我的.
        assertTrue(login.isFinishing());
        assertTrue(AppRun.screenText(mine(main).getView()).startsWith("短信登录"));
    }

    @Test
    public void registerWithAnSmsCodeThenSeeTheUserOnMine() {
        MainActivity main = AppRun.start();
        Fragment mine = mine(main);
        LoginActivity login = login(main);
        login.findViewById(R.id.register).performClick();
        SignInActivity signIn = AppRun.next(login, SignInActivity.class);

        String mobile = "13709000050";
        type(signIn, R.id.mobile, mobile);
        smsCode(signIn, mobile, "register");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59秒后获取", text(signIn, R.id.get_sms));

        type(signIn, R.id.password, "secret1");
        type(signIn, R.id.password_confirm, "secret2");
        signIn.findViewById(R.id.register).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.password_confirm, "secret1");
        signIn.findViewById(R.id.select).performClick();
        signIn.findViewById(R.id.register).performClick();
        AppRun.settle();
        assertTrue(signIn.isFinishing());
        assertTrue(login.isFinishing());
        String shown = AppRun.screenText(mine.getView());
        assertTrue(shown, !shown.startsWith("未登录"));
        // mobile.substring(7) is the last four digits, 0050, and 我的 shows them for the new user.
        assertTrue(shown, shown.contains(mobile.substring(7)));
    }

    @Test
    public void resetAForgottenPasswordClearsTheSavedLogin() {
        MainActivity main = AppRun.startLoggedIn("13709000003", "abc123");
        // Logging out first leaves 我的 with no user, so tapping its name opens LoginActivity again.
        settings(main).findViewById(R.id.login_out).performClick();
        LoginActivity login = login(main);
        login.findViewById(R.id.get_pass).performClick();
        FindPassActivity find = AppRun.next(login, FindPassActivity.class);
        type(find, R.id.mobile, "13709000003");
        smsCode(find, "13709000003", "getpassword");
        find.findViewById(R.id.update).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(find, R.id.password, "found99");
        type(find, R.id.password_confirm, "found99");
        find.findViewById(R.id.update).performClick();
        AppRun.settle();
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        // The reset finishes only FindPassActivity, so the old LoginActivity is finished by hand
        // and the next login(main) reads a new one.
        login.finish();

        // Opened again, the login screen holds nothing of the old login; the new password works.
        LoginActivity again = login(main);
        // Joining the two fields checks both at once: the result is empty only if each field is.
        assertEquals("", text(again, R.id.mobile) + text(again, R.id.password));
        type(again, R.id.mobile, "13709000003");
        type(again, R.id.password, "found99");
        again.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void logOutFromSettingsEmptiesMine() {
        MainActivity main = AppRun.startLoggedIn("13709000004", "abc123");
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.login_out).performClick();
        AppRun.settle();
        assertTrue(settings.isFinishing());
        assertTrue(AppRun.screenText(mine(main).getView()).startsWith("未登录"));
        // A logged-out user is held as an ID of 0, with getUserInfo still returning an object.
        assertEquals(0, DataUtils.getInstance().getUserInfo().getID());

        // A fresh start after logout stays at 未登录, so the start finds no saved login to use.
        assertTrue(AppRun.screenText(mine(AppRun.start()).getView()).startsWith("未登录"));
    }

    @Test
    public void setThePayPasswordWithACodeAndTheKeypad() {
        MainActivity main = AppRun.startLoggedIn("13709000005", "abc123");
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.paypass).performClick();
        UpdatePayPassActivity pay = AppRun.next(settings, UpdatePayPassActivity.class);
        assertEquals("13709000005", text(pay, R.id.mobile));
        // The pay password screen asks for its code with the loginVerify type.
        smsCode(pay, "13709000005", "loginVerify");
        keypad(pay, R.id.pass_edit, "135790");
        // Five digits in the confirm field against six in the first makes the two entries differ.
        keypad(pay, R.id.pass_edit_conf, "13579");
        pay.findViewById(R.id.ok).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        // The keypad appends to what the field holds: 13579 plus 0 gives 135790, equal to the
        // first entry, and the latest sheet is then no longer showing.
        keypad(pay, R.id.pass_edit_conf, "0");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pay.findViewById(R.id.ok).performClick();
        AppRun.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // hasSetPayPass is an int flag, which reads 1 once a pay password is set.
        assertEquals(1, DataUtils.getInstance().getUserInfo().hasSetPayPass());
    }

    @Test
    public void changeTheLoginPasswordThenStartAgain() {
        MainActivity main = AppRun.startLoggedIn("13709000006", "abc123");
        UserInfoActivity info = userInfo(main).get();
        info.findViewById(R.id.password_layout).performClick();
        UpdatePassActivity pass = AppRun.next(info, UpdatePassActivity.class);
        // Saving with all three fields empty is refused on the old password first.
        save(pass);
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());

        type(pass, R.id.old_pass, "abc123");
        type(pass, R.id.new_pass, "changed6");
        type(pass, R.id.confirm_new_pass, "changed6");
        save(pass);
        assertTrue(pass.isFinishing());
        // The saved password follows the change, so the next start logs in with changed6 and shows
        // the user name 修改密码.
        assertEquals("changed6", DataUtils.getInstance().getLoginPass());
        assertTrue(AppRun.screenText(mine(AppRun.start()).getView()).startsWith("修改密码"));
    }

    @Test
    public void changeTheNicknameFromUserInfo() {
        MainActivity main = AppRun.startLoggedIn("13709000007", "abc123");
        ActivityController<UserInfoActivity> info = userInfo(main);
        assertEquals("修改昵称", text(info.get(), R.id.nickname));
        info.get().findViewById(R.id.nickname_layout).performClick();
        UpdateNicknameActivity nickname = AppRun.next(info.get(), UpdateNicknameActivity.class);
        // Two spaces count as no nickname and get the same refusal as an empty field.
        type(nickname, R.id.nickname, "  ");
        save(nickname);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        type(nickname, R.id.nickname, "新的昵称");
        save(nickname);
        assertTrue(nickname.isFinishing());
        // The nickname is checked only after this pause, resume and settle, which make
        // UserInfoActivity show the value saved from the other screen.
        info.pause().resume();
        AppRun.settle();
        assertEquals("新的昵称", text(info.get(), R.id.nickname));
    }

    @Test
    public void changeTheMobileWithACodeSentToIt() {
        MainActivity main = AppRun.startLoggedIn("13709000008", "abc123");
        ActivityController<UserInfoActivity> info = userInfo(main);
        info.get().findViewById(R.id.mobile_layout).performClick();
        UpdateMobileActivity mobile = AppRun.next(info.get(), UpdateMobileActivity.class);
        // Ten digits starting with 2, which get_sms refuses with 手机号错误.
        type(mobile, R.id.mobile, "2370900008");
        mobile.findViewById(R.id.get_sms).performClick();
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());

        type(mobile, R.id.mobile, "13709000080");
        // Changing the mobile asks for a register-type code sent to the new number.
        smsCode(mobile, "13709000080", "register");
        save(mobile);
        assertTrue(mobile.isFinishing());
        info.pause().resume();
        AppRun.settle();
        assertEquals("13709000080", text(info.get(), R.id.mobile));

        // The saved login follows the new mobile: the next start logs in with it.
        int logins = AppRun.api().tokens("13709000080");
        MainActivity again = AppRun.start();
        assertEquals(logins + 1, AppRun.api().tokens("13709000080"));
        assertTrue(AppRun.screenText(mine(again).getView()).startsWith("修改手机"));
    }

    @Test
    public void theNextStartLogsInAgainWithTheSavedPassword() {
        AppRun.startLoggedIn("13709000009", "abc123");
        int logins = AppRun.api().tokens("13709000009");

        MainActivity main = AppRun.start();
        assertEquals(logins + 1, AppRun.api().tokens("13709000009"));
        // No login screen is opened here: the start alone logs in again, as the rise in tokens
        // shows, and 我的 shows the user name 再次启动.
        assertTrue(AppRun.screenText(mine(main).getView()).startsWith("再次启动"));
    }

    // ------------------------------------------------------------------ the rules they rest on

    @Test
    public void loginRefusesAWrongPasswordAndAnUnknownMobile() {
        MainActivity main = AppRun.start();
        LoginActivity login = login(main);
        type(login, R.id.mobile, "13709000001");
        type(login, R.id.password, "abc124");
        login.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.mobile, "13709000099");
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Neither refusal finishes the screen or sets a user, and the ID stays 0.
        assertEquals(0, DataUtils.getInstance().getUserInfo().getID());
    }

    @Test
    public void smsLoginRefusesAWrongOrExpiredCode() {
        MainActivity main = AppRun.start();
        LoginActivity login = login(main);
        login.findViewById(R.id.login_sms).performClick();
        LoginMobileActivity sms = AppRun.next(login, LoginMobileActivity.class);
        type(sms, R.id.mobile, "13709000011");
        sms.findViewById(R.id.get_sms).performClick();
        AppRun.settle();
        String code = AppRun.api().lastCode("13709000011", "loginVerify");
        // Picks a code certain to differ from the real one: 000001 when the real code is 000000,
        // and 000000 otherwise.
        type(sms, R.id.sms_code, code.equals("000000") ? "000001" : "000000");
        sms.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        // Ageing the codes by 11 * 60 = 660 seconds makes the correct code get the same refusal as
        // a wrong one.
        AppRun.api().ageCodes("13709000011", 11 * 60);
        type(sms, R.id.sms_code, code);
        sms.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void codesAreRefusedForATakenOrUnknownMobile() {
        MainActivity main = AppRun.start();
        LoginActivity login = login(main);
        login.findViewById(R.id.register).performClick();
        SignInActivity signIn = AppRun.next(login, SignInActivity.class);
        type(signIn, R.id.mobile, "13709000001");
        signIn.findViewById(R.id.get_sms).performClick();
        AppRun.settle();
        // Registration refuses to send a code to a mobile that is already registered.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // LoginActivity is still open under SignInActivity, so its get_pass is tapped directly.
        login.findViewById(R.id.get_pass).performClick();
        FindPassActivity find = AppRun.next(login, FindPassActivity.class);
        type(find, R.id.mobile, "13709000098");
        find.findViewById(R.id.get_sms).performClick();
        AppRun.settle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anSmsLoginIsNotTakenForThePasswordLoginBeforeIt() {
        MainActivity main = AppRun.startLoggedIn("13709000012", "abc123");
        // 13709000012 logs out first, so the SMS login of 13709000013 below is the only login
        // after it.
        settings(main).findViewById(R.id.login_out).performClick();
        LoginActivity login = login(main);
        login.findViewById(R.id.login_sms).performClick();
        LoginMobileActivity sms = AppRun.next(login, LoginMobileActivity.class);
        type(sms, R.id.mobile, "13709000013");
        smsCode(sms, "13709000013", "loginVerify");
        sms.findViewById(R.id.login).performClick();
        AppRun.settle();
        assertTrue(AppRun.screenText(mine(main).getView()).startsWith("短信用户"));

        String shown = AppRun.screenText(mine(AppRun.start()).getView());
        // The next start logs in neither the earlier password user nor the SMS user and stays at
        // 未登录.
        assertTrue(shown, shown.startsWith("未登录"));
    }
}
