/*
 * Tests for logging in, registering and resetting a password against the fake backend, which
 * records each texted code by phone and a purpose code ("00" for registration, "01" for reset).
 * logIn() fills in both fields and submits; a finishing LoginActivity marks success. Success is
 * confirmed through BaseApplication's cached user info and, for login, through what CacheUtils
 * keeps for the next visit.
 */
package com.yh.dzy.entrust.login;

import android.content.Intent;
import android.widget.CheckBox;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseApplication;
import com.yh.dzy.entrust.login.registered.RegisteredActivity;
import com.yh.dzy.entrust.login.retrieve.Retrieve1Activity;
import com.yh.dzy.entrust.login.retrieve.Retrieve2Activity;
import com.yh.dzy.entrust.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_phone_et, phone);
        type(a, R.id.login_password_et, password);
        click(a, R.id.login_login);
        return a;
    }

    @Test
    public void logInCachesTheUser() {
        LoginActivity a = logIn("13800000001", "12345678");
        // Success is known only from the activity finishing, after which the user info cached in
        // BaseApplication carries the account's ENT_NAME.
        waitFor(a::isFinishing);
        assertEquals("晋北煤业有限公司", BaseApplication.getInstance().getUserInfo().ENT_NAME);
        // the phone is kept for the next log in, the password is not
        assertNull(CacheUtils.getString(a, "password", null));
        // A fresh LoginActivity shows the cached phone pre-filled and an empty password field.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again.getWindow().getDecorView(), R.id.login_phone_et));
        assertEquals("", text(again.getWindow().getDecorView(), R.id.login_password_et));
    }

    @Test
    public void logInRefusesAnEmptyPhoneAndAWrongPassword() {
        logIn("", "12345678");
        // An empty phone is rejected before any request, so the toast is read right away without
        // waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        LoginActivity a = logIn("13800000001", "wrong-password");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the screen open and caches no user.
        assertTrue(!a.isFinishing() && BaseApplication.getInstance().getUserInfo() == null);
    }

    @Test
    public void registerWithTheTextedCodeThenLandsOnMain() {
        RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(a, R.id.registered_phone_et, "13912345678");
        click(a, R.id.registered_getsms_tv);
        // The code is read from the backend's SMS record under purpose "00", just as the user
        // would receive it, and typed back in.
        waitFor(() -> backend.sms.lastCode("13912345678", "00") != null);
        type(a, R.id.registered_sms_et, backend.sms.lastCode("13912345678", "00"));
        type(a, R.id.registered_password_et, "abcdefgh");
        ((CheckBox) a.findViewById(R.id.registered_clause)).setChecked(true);
        click(a, R.id.registered_registered_tv);
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13912345678", BaseApplication.getInstance().getUserInfo().PHONE);
        // A new account is created as user type "HZ", and the app lands on MainActivity already
        // logged in as that phone.
        assertEquals("HZ", backend.row("users", "PHONE", "13912345678").get("USER_TYPE"));
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() {
        RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(a, R.id.registered_phone_et, "13800000002");
        click(a, R.id.registered_getsms_tv);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // An already registered phone gets a toast, and no code is recorded for it.
        assertNull(backend.sms.lastCode("13800000002", "00"));
    }

    @Test
    public void resetThePasswordThenLogInWithIt() {
        Retrieve1Activity r1 = Robolectric.buildActivity(Retrieve1Activity.class).setup().get();
        type(r1, R.id.retrieve_phone_et, "13800000002");
        click(r1, R.id.retrieve_getsms_tv);
        waitFor(() -> backend.sms.lastCode("13800000002", "01") != null);
        // the server makes the code; the app doesn't choose it
        assertTrue(backend.sms.lastCode("13800000002", "01").matches("\\d{6}"));
        type(r1, R.id.retrieve_sms_et, backend.sms.lastCode("13800000002", "01"));
        click(r1, R.id.retrieve_retrieve_tv);
        waitFor(r1::isFinishing);
        Intent next = shadowOf(r1).getNextStartedActivity();
        assertEquals(Retrieve2Activity.class.getName(), next.getComponent().getClassName());

        // Retrieve2Activity is built from the intent Retrieve1Activity started, so it receives
        // whatever that step passed along. Both password fields must match.
        Retrieve2Activity r2 = Robolectric.buildActivity(Retrieve2Activity.class, next).setup().get();
        type(r2, R.id.retrieve_new_password_et, "newpass99");
        type(r2, R.id.retrieve_new_password_et2, "newpass99");
        click(r2, R.id.retrieve_submit_tv);
        waitFor(r2::isFinishing);
        // Logging in with the new password must succeed, which proves the reset reached the
        // backend.
        waitFor(logIn("13800000002", "newpass99")::isFinishing);
        assertEquals("13800000002", BaseApplication.getInstance().getUserInfo().PHONE);
    }

    @Test
    public void resetIsRefusedToACarrierAndToAWrongCode() {
        Retrieve1Activity r1 = Robolectric.buildActivity(Retrieve1Activity.class).setup().get();
        type(r1, R.id.retrieve_phone_et, "13700000002");
        click(r1, R.id.retrieve_getsms_tv);
        // A phone whose account is not "HZ" is refused before any code is sent.
        waitFor(() -> "该手机号不是货主账号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.sms.lastCode("13700000002", "01"));

        type(r1, R.id.retrieve_phone_et, "13800000001");
        type(r1, R.id.retrieve_sms_et, "");
        click(r1, R.id.retrieve_retrieve_tv);
        // An empty code is rejected locally and at once; "0000" goes to the server and comes back
        // wrong, so no next screen starts.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(r1, R.id.retrieve_sms_et, "0000");
        click(r1, R.id.retrieve_retrieve_tv);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r1).getNextStartedActivity());
    }
}
