/*
 * Covers registration, login, logout and the two ways to change a login password, always through
 * the app's screens. After each step, the test checks both the user stored on the device and the
 * server's reply to a direct login or session call. SMS codes are read back from the test server,
 * so each test can first send a wrong code and then the real one. The last test drives the
 * client-side field checks through tables of input and expected toast.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.UserTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: register, log in / log out, forgotten or changed login password. */
public class LoginJobTest extends AccountTestCase {

    @Test
    public void registerFromLoginScreen() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.register);
        RegisterActivity a = next(login, RegisterActivity.class);
        // Asking for a code with no phone is refused before anything is sent.
        click(a, R.id.code);
        assertEquals("手机号不能为空", toast());
        String phone = newPhone();
        type(a, R.id.phone, phone);
        click(a, R.id.code);
        awaitToast("发送成功");
        type(a, R.id.password, PASSWORD);
        type(a, R.id.repassword, PASSWORD);
        ((CheckBox) a.findViewById(R.id.agreePro)).setChecked(true);
        // An all-zero code is expected to fail, so the right code can be shown to be what makes
        // registration succeed.
        type(a, R.id.yanzhengma, "000000");
        click(a, R.id.register);
        awaitToast("验证码错误或已失效");
        // A failed registration stores no user.
        assertNull(UserTools.getUser(a));
        type(a, R.id.yanzhengma, server.lastSmsCode(phone));
        click(a, R.id.register);
        awaitFinish(a);
        assertEquals("注册成功", toast());
        assertEquals(phone, UserTools.getUser(a).getMobile());
        // The new account can also log in directly against the server.
        assertEquals(6666, code(login(phone, PASSWORD)));
        // The resume is called by hand so the login screen checks again for a stored user.
        login.onResume();
        assertTrue("login closes once a user is stored", login.isFinishing());

        // The last code sent is saved so the repeat request below can be shown not to send another
        // one.
        String sms = server.lastSmsCode(phone);
        a = launch(RegisterActivity.class, null);
        type(a, R.id.phone, phone);
        click(a, R.id.code);
        awaitToast("该手机号已注册");
        assertEquals(sms, server.lastSmsCode(phone));
    }

    @Test
    public void logOutThenLogInAgain() throws Exception {
        User u = register();
        SettingActivity s = launch(SettingActivity.class, null);
        click(s, R.id.logout);
        clickIn(dialog(), R.id.bangka);
        assertTrue(s.isFinishing());
        assertNull(UserTools.getUser(s));
        // Logout is checked on the server too: polls until the old session's reply code becomes
        // 3000.
        await(() -> code(post("user/accountIndex", u.getSessionId(), json())) == 3000);

        LoginActivity a = launch(LoginActivity.class, null);
        type(a, R.id.phone, u.getMobile());
        type(a, R.id.password, "wrong1234");
        click(a, R.id.login);
        awaitToast("手机号或密码错误");
        type(a, R.id.password, PASSWORD);
        click(a, R.id.login);
        awaitFinish(a);
        assertEquals("登录成功", toast());
        User back = UserTools.getUser(a);
        assertEquals(u.getUserId(), back.getUserId());
        // The session returned by the new login works on the server.
        assertEquals(6666, code(post("user/accountIndex", back.getSessionId(), json())));
    }

    @Test
    public void forgottenPasswordChangedWithSmsCode() throws Exception {
        String phone = register().getMobile();
        // The user is logged out directly, so the login screen opens with no one stored.
        UserTools.logOut(RuntimeEnvironment.getApplication());
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.forgetPassword);
        ForgetPasswordActivity a = next(login, ForgetPasswordActivity.class);
        type(a, R.id.phone, phone);
        click(a, R.id.code);
        awaitToast("发送成功");
        type(a, R.id.password, "newpass99");
        type(a, R.id.repassword, "newpass99");
        type(a, R.id.yanzhengma, "000000");
        click(a, R.id.confirm);
        awaitToast("验证码错误或已失效");
        type(a, R.id.yanzhengma, server.lastSmsCode(phone));
        click(a, R.id.confirm);
        awaitFinish(a);
        assertEquals("修改成功", toast());
        // Reply codes show the change on the server: the old password now gets 1005 and the new
        // one gets 6666.
        assertEquals(1005, code(login(phone, PASSWORD)));
        assertEquals(6666, code(login(phone, "newpass99")));
    }

    @Test
    public void loginPasswordChangedFromAccountSecurity() throws Exception {
        String phone = register().getMobile();
        ActivityController<AcountSecrityActivity> sc = launchController(AcountSecrityActivity.class, null);
        click(sc.get(), R.id.updatePassword);
        // The intent is taken from the security screen and started by hand; it pre-fills the
        // logged-in phone.
        Intent toChange = started(sc.get());
        ForgetPasswordActivity a = launch(ForgetPasswordActivity.class, toChange);
        assertEquals(phone, text(a, R.id.phone));
        click(a, R.id.code);
        awaitToast("发送成功");
        type(a, R.id.yanzhengma, server.lastSmsCode(phone));
        type(a, R.id.password, "changed77");
        type(a, R.id.repassword, "changed77");
        click(a, R.id.confirm);
        awaitFinish(a);
        assertEquals("密码修改成功，请重新登录", toast());
        assertNull(UserTools.getUser(a));
        assertStarted(LoginActivity.class, a);
        // The change screen's result is fed back, and the security screen closes on it.
        shadowOf(sc.get()).receiveResult(toChange, shadowOf(a).getResultCode(), null);
        assertTrue(sc.get().isFinishing());
        assertEquals(6666, code(login(phone, "changed77")));
    }

    @Test
    public void phoneAndPasswordRules() {
        LoginActivity l = launch(LoginActivity.class, null);
        // Each row is phone, password, expected toast. The fields are overwritten on every pass,
        // so the rows step through the checks in order: "1391234567" has 10 digits, "abc1234" has
        // 7 characters, and "abc_12345" holds a non-alphanumeric character.
        String[][] login = {{"", "", "请填写手机号"}, {"1391234567", "", "请填写正确的手机号"}, {"13912345678", "", "请填写密码"},
                {"13912345678", "abc1234", "密码长度不足8位"}, {"13912345678", "abc_12345", "密码必须同时包含英文字母和数字"}};
        for (String[] c : login) {
            type(l, R.id.phone, c[0]);
            type(l, R.id.password, c[1]);
            click(l, R.id.login);
            assertEquals(c[2], toast());
        }
        RegisterActivity r = launch(RegisterActivity.class, null);
        type(r, R.id.phone, "13912345678");
        type(r, R.id.yanzhengma, "123456");
        // Phone and code are set once and stay valid. The rows step through length (7 and 18
        // characters), letters-and-digits, a missing or differing repeat, and finally the
        // agreement box, which is left unticked.
        String[][] register = {{"abc1234", "", "登录密码不能小于8位数"}, {"abcd12345678901234", "", "密码长度不能大于16位数"},
                {"abcdefghij", "", "密码必须同时包含英文字母与数字"}, {"abc12345", "", "请输入确认密码"},
                {"abc12345", "abc12346", "两次输入的密码不一致"}, {"abc12345", "abc12345", "请先同意《用户使用协议》"}};
        for (String[] c : register) {
            type(r, R.id.password, c[0]);
            type(r, R.id.repassword, c[1]);
            click(r, R.id.register);
            assertEquals(c[2], toast());
        }
    }
}
