/*
 * Robolectric tests that drive the account screens by clicking their views and filling their
 * fields, then check toasts, dialogs, started intents, MyApplication's static session fields and
 * the text of Screens.server().state(). Screens.fresh() runs before each test, and steps that
 * reach the server are followed by waitToast or waitFor, which poll through Screens.waitFor until
 * the screen's background work shows its result. Where the order of background work matters,
 * queueTasks holds AsyncTask jobs and run executes them at a chosen moment, so a test can leave a
 * screen or go offline in between.
 */
package com.eldenix.gamebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import com.eldenix.gamebox.network.HttpUrl;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldenix.gamebox.fragment.PhoneFragment;
import com.eldenix.gamebox.fragment.UserFragment;
import com.eldenix.gamebox.fragment.UserNameFragment;
import com.eldenix.gamebox.ui.AuthenticationActivity;
import com.eldenix.gamebox.ui.ForgetPwdActivity;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.ui.MainActivity;
import com.eldenix.gamebox.ui.RegisterActivity;
import com.eldenix.gamebox.ui.SafeActivity;
import com.eldenix.gamebox.ui.ServiceActivity;
import com.eldenix.gamebox.ui.SettingActivity;
import com.eldenix.gamebox.ui.UerAgreementActivity;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.RegisterDialogUtil;
import com.eldenix.gamebox.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through the app's own screens against the backend stand-in: register, log in
 * (with the remembered accounts), WeChat and QQ sign-in refused, forgotten password, security,
 * real-name verification, the me tab, settings with the update check, customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // The tests also share MyApplication's static session, which they change by logging in and
        // out.
        Screens.fresh();
    }

    /**
     * Registers by name and by phone through RegisterActivity's two fragments; each route ends
     * with the new account logged in, and a number already registered cannot ask for another code.
     */
    @Test
    public void registerByUserNameAndByPhoneLogsTheNewUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // The login screen starts registration for a result; the 200 result handed back later is
        // what makes it finish as well.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        View byName = page(reg, UserNameFragment.class);
        type(byName, R.id.et_username, "newbie01");
        type(byName, R.id.et_pwd, "abc123");
        // The third field differs from the password, and the page answers with the
        // passwords-must-match toast before any request, so that toast is checked at once without
        // waiting.
        type(byName, R.id.et_yzm, "abc124");
        byName.findViewById(R.id.btn_register).performClick();
        assertEquals("请保证前后输入的密码一致", ShadowToast.getTextOfLatestToast());
        type(byName, R.id.et_yzm, "abc123");
        byName.findViewById(R.id.btn_register).performClick();
        // Success leaves the new user in MyApplication, finishes the screen with result 200, and
        // the server state must hold the name and password just typed.
        waitToast("注册成功");
        assertTrue(MyApplication.isLogined);
        assertEquals("newbie01", MyApplication.username);
        assertTrue(reg.isFinishing());
        assertEquals(200, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(toRegister, 200, null);
        assertTrue(login.isFinishing());
        assertTrue(Screens.server().state().contains("\"username\":\"newbie01\",\"password\":\"abc123\""));

        // Logged out again so the phone route starts without a session; this RegisterActivity is
        // built without the login screen's intent.
        MyApplication.logout();
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View byPhone = page(reg, PhoneFragment.class);
        // The agreement link opens UerAgreementActivity, whose WebView must load
        // HttpUrl.agreement_url.
        byPhone.findViewById(R.id.tv_agement).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(UerAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        UerAgreementActivity page = Robolectric.buildActivity(UerAgreementActivity.class, agreement).setup().get();
        assertEquals(HttpUrl.agreement_url, shadowOf((WebView) page.findViewById(R.id.wv_useragreement_navigation)).getLastLoadedUrl());

        type(byPhone, R.id.et_username, "13900000009");
        byPhone.findViewById(R.id.btn_get_identifycode).performClick();
        waitToast("验证码已经发送");
        // lastSmsCode gives the code the server sent to this number, so the test can type either
        // the exact code or, through wrong, one that surely differs.
        String code = Screens.server().lastSmsCode("13900000009");
        type(byPhone, R.id.et_pwd, "phone99");
        type(byPhone, R.id.et_yzm, wrong(code));
        byPhone.findViewById(R.id.btn_register).performClick();
        waitToast("验证码错误");
        // A wrong code must leave the session empty.
        assertFalse(MyApplication.isLogined);
        type(byPhone, R.id.et_yzm, code);
        byPhone.findViewById(R.id.btn_register).performClick();
        waitToast("注册成功");
        assertEquals("13900000009", MyApplication.username);
        // The number is now registered, so asking for a code again is refused with the
        // already-registered toast.
        byPhone.findViewById(R.id.btn_get_identifycode).performClick();
        waitToast("该手机号已注册");
    }

    /**
     * Logs in with a wrong and then a right password, by phone number and by name, and then uses
     * the remembered-account popup to fill the form and to delete an entry.
     */
    @Test
    public void logInByNameOrPhoneAndPickOrDeleteARememberedAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "gamer01");
        // An empty password is refused on the screen itself, so that toast is checked immediately;
        // a wrong password needs the server, so its toast is awaited.
        type(login, R.id.et_pwd, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_pwd, "111111");
        login.findViewById(R.id.btn_login).performClick();
        waitToast("密码错误");
        assertFalse(MyApplication.isLogined);

        // The phone number logs in to the account named gamer01 with the asserted role, so the
        // number and the name reach one account.
        Screens.logIn("13800000001", "123456");
        assertEquals("gamer01", MyApplication.username);
        assertEquals("星际旅人", MyApplication.role);
        MyApplication.logout();
        // After two log-ins the popup lists the latest account first, player2 above the phone
        // number.
        Screens.logIn("player2", "654321");
        MyApplication.logout();

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View select = login.findViewById(R.id.iv_userselect);
        select.performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pw);
        assertEquals("player2", rowName(list, 0));
        assertEquals("13800000001", rowName(list, 1));
        // Choosing row 1 fills both the name and its saved password, and logging in with them
        // succeeds; the wait is on isLogined because no toast is asserted here.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.isLogined;
            }
        });
        assertEquals("gamer01", MyApplication.username);

        // After that log-in the phone number has moved to the top of the list.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_userselect).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) popup.getContentView().findViewById(R.id.lv_pw);
        assertEquals("13800000001", rowName(list, 0));
        // Deleting row 1 with its delete button shrinks the adapter at once, and reopening the
        // popup still shows only the phone number.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ib_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        popup.dismiss();
        login.findViewById(R.id.iv_userselect).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13800000001", rowName(list, 0));
    }

    /**
     * With neither app present the WeChat and QQ buttons stop at an install prompt; with a QQ
     * package present the QQ sign-in still fails, and a WeChat request ends refused in
     * WXEntryActivity with nobody logged in.
     */
    @Test
    public void weChatAndQqSignInAreRefusedAndTheLoginScreenSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Neither app is installed yet, so both prompts appear synchronously and are read without
        // waiting.
        login.findViewById(R.id.iv_login_wechat).performClick();
        assertEquals("请安装微信后再进行授权登录！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals("请安装qq后再进行授权登录", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Only a bare PackageInfo is installed, so the QQ button gets past its install check and
        // the attempt ends in the login-error toast, which arrives later.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        login.findViewById(R.id.iv_login_qq).performClick();
        waitToast("登录错误QQ未安装");

        // a WeChat sign-in request sent anyway comes back refused to the app's WXEntryActivity
        WXAPIFactory.createWXAPI(login, "", true).sendReq(new SendAuth.Req());
        // The request starts an activity; handing that intent to WXEntryActivity produces the
        // refused toast, the entry screen finishes, and the user stays logged out.
        Intent answer = shadowOf(login).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("发送被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(MyApplication.isLogined);
    }

    /**
     * Resets a password from the login screen's forgotten-password link: a wrong SMS code is
     * refused, the right one resets and closes the screen, and the new password then logs in by
     * name to the account with id "1".
     */
    @Test
    public void resetAForgottenPasswordWithAnSmsCodeThenLogInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_username, "13800000001");
        forget.findViewById(R.id.btn_get_identifycode).performClick();
        waitToast("获取验证码成功,请查看手机!");
        String code = Screens.server().lastSmsCode("13800000001");
        type(forget, R.id.et_pwd, "newpw1");
        // Both new-password fields match, so the code is the only thing wrong on the first
        // attempt.
        type(forget, R.id.et_pwd2, "newpw1");
        type(forget, R.id.et_yzm, wrong(code));
        forget.findViewById(R.id.btn_register).performClick();
        waitToast("验证码错误");
        type(forget, R.id.et_yzm, code);
        forget.findViewById(R.id.btn_register).performClick();
        waitToast("密码重置成功");
        assertTrue(forget.isFinishing());
        Screens.logIn("gamer01", "newpw1");
        assertEquals("1", MyApplication.id);
    }

    /**
     * Works the security screen of an account that has a phone: unbind it, bind another number,
     * then change the password, where a wrong old password keeps the session and a right one ends
     * it.
     */
    @Test
    public void securityUnbindsAndBindsAPhoneAndAPasswordChangeLogsOut() {
        Screens.logIn("gamer01", "123456");
        final SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        // The screen shows rl_changebind or rl_bind only after loading the phone state, so the
        // test waits for the row it expects.
        waitShown(safe, R.id.rl_changebind);

        safe.findViewById(R.id.rl_changebind).performClick();
        AlertDialog unbind = ShadowAlertDialog.getLatestAlertDialog();
        // The unbind dialog names the number currently bound.
        assertTrue(Screens.texts(unbind.getWindow().getDecorView()).contains("当前绑定的手机：13800000001"));
        unbind.findViewById(R.id.dialog_send_yzm).performClick();
        waitToast("获取验证码成功");
        ((EditText) unbind.findViewById(R.id.dialog_yzm)).setText(Screens.server().lastSmsCode("13800000001"));
        unbind.findViewById(R.id.dialog_determine).performClick();
        waitToast("解绑成功");
        // After unbinding, the bind row takes the change row's place.
        waitShown(safe, R.id.rl_bind);

        safe.findViewById(R.id.rl_bind).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_username)).setText("13911112222");
        bind.findViewById(R.id.btn_get_identifycode).performClick();
        waitToast("获取验证码成功");
        String code = Screens.server().lastSmsCode("13911112222");
        ((EditText) bind.findViewById(R.id.et_yzm)).setText(wrong(code));
        bind.findViewById(R.id.btn_bind).performClick();
        waitToast("验证码错误");
        ((EditText) bind.findViewById(R.id.et_yzm)).setText(code);
        bind.findViewById(R.id.btn_bind).performClick();
        // Binding succeeds only with the right code; the change row comes back and the server
        // state holds the new number.
        waitToast("绑定成功成功");
        waitShown(safe, R.id.rl_changebind);
        assertTrue(Screens.server().state().contains("\"phone\":\"13911112222\""));

        // On this screen rl_nicheng opens the password dialog; the test types the old password
        // into et_username and the new one into et_yzm.
        safe.findViewById(R.id.rl_nicheng).performClick();
        Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.et_username)).setText("000000");
        ((EditText) pass.findViewById(R.id.et_yzm)).setText("abc789");
        pass.findViewById(R.id.btn_bind).performClick();
        waitToast("原密码错误");
        assertTrue(MyApplication.isLogined);
        safe.findViewById(R.id.rl_nicheng).performClick();
        pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.et_username)).setText("123456");
        ((EditText) pass.findViewById(R.id.et_yzm)).setText("abc789");
        pass.findViewById(R.id.btn_bind).performClick();
        waitToast("密码修改成功，请重新登陆");
        // A successful change logs the user out, and the new password must then work.
        assertFalse(MyApplication.isLogined);
        Screens.logIn("gamer01", "abc789");
    }

    /**
     * Real-name check: the screen rejects a number whose final character is wrong, accepts one
     * that differs only in a lowercase final x, and on reopening shows the saved name and number
     * with the button disabled.
     */
    @Test
    public void realNameVerificationChecksTheIdCardAndShowsItsStateAfter() {
        Screens.logIn("player2", "654321");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.authentication_et_name, "张三");
        type(auth, R.id.authentication_et_number, "110105194912310021");
        auth.findViewById(R.id.authentication_btn_confirm).performClick();
        // This is the text IDCardValidate returns for a wrong check character, and it is read at
        // once, before any background work.
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.authentication_et_number, "11010519491231002x");
        auth.findViewById(R.id.authentication_btn_confirm).performClick();
        waitToast("认证成功");
        // After success the confirm button is disabled.
        assertFalse(auth.findViewById(R.id.authentication_btn_confirm).isEnabled());

        final AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // A new screen loads the saved state in the background, so the test waits until its button
        // turns disabled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !again.findViewById(R.id.authentication_btn_confirm).isEnabled();
            }
        });
        assertEquals("张三", ((EditText) again.findViewById(R.id.authentication_et_name)).getText().toString());
        // The number comes back with an upper-case X.
        assertEquals("11010519491231002X", ((EditText) again.findViewById(R.id.authentication_et_number)).getText().toString());
    }

    /**
     * On the me tab of a VIP account: shows the name and VIP expiry, renames, sets the avatar from
     * the album and the camera, ignores a cancelled shot and data that is not a picture, keeps the
     * name when offline, and shows the logged-out state after logout.
     */
    @Test
    public void theMeTabShowsTheUserAndChangesNicknameAndPicture() throws Exception {
        Screens.logIn("vipuser1", "888888");
        MainActivity main = Screens.start();
        main.findViewById(R.id.ll_user).performClick();
        final View me = page(main, UserFragment.class);
        // The VIP row appears only once the user data has loaded.
        waitShown(me, R.id.user_ll_vip);
        assertEquals("vipuser1", ((TextView) me.findViewById(R.id.tv_nick)).getText().toString());
        // The expiry shown must be 45 days after today.
        assertEquals(java.time.LocalDate.now().plusDays(45).toString(), ((TextView) me.findViewById(R.id.user_tv_viptime)).getText().toString());

        me.findViewById(R.id.rl_nicheng).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.dialog_et)).setText("");
        // An empty nickname is refused; a new one shows on the tab and reaches the server state.
        nick.findViewById(R.id.dialog_btn_nolonger).performClick();
        waitToast("昵称不能为空");
        me.findViewById(R.id.rl_nicheng).performClick();
        nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.dialog_et)).setText("新昵称");
        nick.findViewById(R.id.dialog_btn_nolonger).performClick();
        waitToast("修改成功");
        assertEquals("新昵称", ((TextView) me.findViewById(R.id.tv_nick)).getText().toString());
        assertTrue(Screens.server().state().contains("\"nickname\":\"新昵称\""));

        // the camera waits until its permission is granted
        me.findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        // Before the permission is granted, tapping shooting only asks for CAMERA; the loop drains
        // every started activity and none may be an image capture.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        }
        // With both permissions granted the album and camera flows can proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        me.findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The 60x40 PNG returned from the picker is uploaded, and waitAvatar returns the first
        // avatar path the server stores.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final String first = waitAvatar(null);

        me.findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera result carries no data, so the shot is supplied as a JPEG named
        // temporary_camera.jpeg in external storage, and a second, different avatar path must
        // appear.
        out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temporary_camera.jpeg"));
        Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        String second = waitAvatar(first);

        // a cancelled shot, and a shot or a picked file that is no picture (decoded as on a phone), upload nothing
        me.findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // From here data that is not a valid image fails to decode, so the text file yields no
        // picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        me.findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        me.findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // Nothing is uploaded, so there is no event to wait for; 75 rounds of 20 ms of main-looper
        // and real time, about 1.5 s, pass before checking that the avatar is still the second
        // one.
        for (int i = 0; i < 75; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(MyApplication.headimgurl, MyApplication.headimgurl.endsWith(second));

        // renaming offline keeps the name
        Screens.offline();
        // Background tasks are held, then run once the app is offline, and the executor is reset
        // afterwards; the rename fails and the earlier nickname stays.
        List<Runnable> tasks = queueTasks();
        me.findViewById(R.id.rl_nicheng).performClick();
        nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.dialog_et)).setText("离线昵称");
        nick.findViewById(R.id.dialog_btn_nolonger).performClick();
        run(tasks);
        ShadowPausedAsyncTask.reset();
        assertEquals("新昵称", ((TextView) me.findViewById(R.id.tv_nick)).getText().toString());

        // logged out (as settings does), the tab shows no VIP row when the screen comes back
        MyApplication.logout();
        // Pausing and resuming the activity makes the tab refresh, after which it shows the log-in
        // prompt and hides the VIP row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> "点击立即登录".equals(((TextView) me.findViewById(R.id.tv_nick)).getText().toString()));
        assertEquals(View.GONE, me.findViewById(R.id.user_ll_vip).getVisibility());
    }

    /**
     * Settings first reports that no newer version exists; with server version "2" a dialog offers
     * the download, accepting it enqueues exactly one DownloadManager request, the completion
     * broadcast starts nothing, and logout ends the session and the screen.
     */
    @Test
    public void settingsChecksForAnUpdateRefusesAnUnsignedDownloadAndLogsOut() throws Exception {
        Screens.logIn("gamer01", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_rL_versionupdate).performClick();
        waitToast("你的版本已经是最新的了");

        Screens.server().setUpdateVersion("2");
        settings.findViewById(R.id.setting_rL_versionupdate).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("点击下载安装包"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // getRequest(0) is tried first and, when it is null, index 1 is read instead.
        if (request == null) {
            request = shadowOf(dm).getRequest(1);
        }
        Uri from = shadowOf(request).getUri();
        assertTrue(from.toString(), from.toString().endsWith("/apk/gamebox2.apk"));
        File apk = new File(shadowOf(request).getDestination().getPath());
        // The destination is a fixed file name in the public Downloads folder, while the source is
        // the versioned apk on the server.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk"), apk);
        // what the phone's download manager does: fetch the file, then announce it
        InputStream in = new URL(from.toString()).openStream();
        apk.getParentFile().mkdirs();
        Files.copy(in, apk.toPath());
        in.close();
        assertTrue(apk.length() > 0);
        settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // No activity may start after completion, so the downloaded file is not opened for
        // installing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The logout button clears the session and closes settings.
        settings.findViewById(R.id.btn_logout).performClick();
        assertFalse(MyApplication.isLogined);
        assertTrue(settings.isFinishing());
    }

    /**
     * Registration's follow-up log-in still completes after the screen is destroyed; when the
     * network drops before that log-in (by phone) or before registering (by name), the progress
     * dialog closes and the user stays logged out on an open screen.
     */
    @Test
    public void registrationLogsInAfterTheUserLeftAndSurvivesAFailedLogIn() {
        // the user leaves the screen while the log-in that follows the registration runs
        List<Runnable> tasks = queueTasks();
        // With the executor holding tasks, each run call performs the held tasks and then the
        // main-thread callbacks they post, so the test decides what happens between registration
        // and log-in.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View byName = page(reg, UserNameFragment.class);
        type(byName, R.id.et_username, "newbie02");
        type(byName, R.id.et_pwd, "abc123");
        type(byName, R.id.et_yzm, "abc123");
        byName.findViewById(R.id.btn_register).performClick();
        // The first run performs the registration, whose result queues the log-in; the screen is
        // then finished and destroyed before the second run performs that log-in.
        run(tasks);
        reg.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reg);
        run(tasks);
        assertTrue(MyApplication.isLogined);
        assertEquals("newbie02", MyApplication.username);

        // by phone, the phone goes offline between the registration and its log-in
        MyApplication.logout();
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View byPhone = page(reg, PhoneFragment.class);
        type(byPhone, R.id.et_username, "13900000008");
        byPhone.findViewById(R.id.btn_get_identifycode).performClick();
        waitToast("验证码已经发送");
        type(byPhone, R.id.et_pwd, "phone98");
        type(byPhone, R.id.et_yzm, Screens.server().lastSmsCode("13900000008"));
        byPhone.findViewById(R.id.btn_register).performClick();
        run(tasks);
        // The app goes offline between the two runs, so only the log-in fails; the dialog must be
        // gone, nobody logged in, and the screen still open.
        Screens.offline();
        run(tasks);
        assertFalse(RegisterDialogUtil.isShowing());
        assertFalse(MyApplication.isLogined);
        assertFalse(reg.isFinishing());

        // by name while offline
        byName = page(reg, UserNameFragment.class);
        type(byName, R.id.et_username, "newbie03");
        type(byName, R.id.et_pwd, "abc123");
        type(byName, R.id.et_yzm, "abc123");
        byName.findViewById(R.id.btn_register).performClick();
        run(tasks);
        assertFalse(RegisterDialogUtil.isShowing());
        assertFalse(MyApplication.isLogined);
        // Puts the normal AsyncTask executor back for the tests that follow.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * While offline, submitting the bind, unbind or password dialog closes that dialog, or for the
     * password the progress dialog, and leaves the rows and the session as they were.
     */
    @Test
    public void bindingOrUnbindingAPhoneOfflineClosesItsDialog() {
        Screens.logIn("vipuser1", "888888");
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        waitShown(safe, R.id.rl_bind);
        Screens.offline();
        safe.findViewById(R.id.rl_bind).performClick();
        final Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_username)).setText("13911112222");
        ((EditText) bind.findViewById(R.id.et_yzm)).setText("123456");
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !bind.isShowing();
            }
        });
        assertEquals(View.VISIBLE, safe.findViewById(R.id.rl_bind).getVisibility());

        // and unbinding
        Screens.fresh();
        Screens.logIn("gamer01", "123456");
        safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        waitShown(safe, R.id.rl_changebind);
        Screens.offline();
        safe.findViewById(R.id.rl_changebind).performClick();
        final AlertDialog unbind = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) unbind.findViewById(R.id.dialog_yzm)).setText("123456");
        unbind.findViewById(R.id.dialog_determine).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !unbind.isShowing();
            }
        });
        assertEquals(View.VISIBLE, safe.findViewById(R.id.rl_changebind).getVisibility());

        // and changing the password
        safe.findViewById(R.id.rl_nicheng).performClick();
        Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.et_username)).setText("123456");
        ((EditText) pass.findViewById(R.id.et_yzm)).setText("abc789");
        pass.findViewById(R.id.btn_bind).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !RegisterDialogUtil.isShowing();
            }
        });
        // The failed change keeps the user logged in.
        assertTrue(MyApplication.isLogined);
    }

    /**
     * Accepting the update offer twice must register only one download-complete receiver, and
     * pausing, stopping and destroying the screen must remove it.
     */
    @Test
    public void settingsListensForTheUpdateDownloadOnceAndStopsWhenLeft() {
        Screens.server().setUpdateVersion("2");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        for (int i = 0; i < 2; i++) {
            // Each round waits for a dialog other than the previous one, so the second accept
            // clicks the second offer.
            final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            settings.get().findViewById(R.id.setting_rL_versionupdate).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                    return d != null && d != before && d.isShowing();
                }
            });
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
        settings.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
    }

    /**
     * Without a log-in, the me tab's service entry opens ServiceActivity, which shows the contact
     * details the server gives; its QQ button, with QQ absent, toasts that QQ is not installed.
     */
    @Test
    public void customerServiceShowsTheContactTheServerGives() {
        MainActivity main = Screens.start();
        main.findViewById(R.id.ll_user).performClick();
        View me = page(main, UserFragment.class);
        me.findViewById(R.id.ll_service).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen fills in asynchronously, so the test waits for the first contact and
                // checks the second afterwards.
                return Screens.texts(service).contains("800012345");
            }
        });
        assertTrue(Screens.texts(service).contains("400-800-1234"));
        service.findViewById(R.id.service_btn_qq).performClick();
        assertEquals("未安装手机qq", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static View page(FragmentActivity activity, Class<? extends Fragment> kind) {
        // Returns the view of the first fragment of the given type held by the activity's support
        // fragment manager; when none is there, an AssertionError names the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * Sets the text of the EditText with that id; a view of another class fails with
     * ClassCastException.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void type(Activity root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast equals text; when the wait fails with an AssertionError, it is
     * replaced by one naming both the expected and the last seen toast.
     */
    private static void waitToast(final String text) {
        try {
            Screens.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + " but saw " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits until the server stores an uploaded picture (other than the one given) for vipuser1. */
    private static String waitAvatar(final String other) {
        final String[] avatar = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the first match in the state text counts; with other null any stored avatar
                // ends the wait, otherwise the path must differ from other.
                Matcher m = Pattern.compile("/files/avatar3_\\d+\\.jpg").matcher(Screens.server().state());
                avatar[0] = m.find() ? m.group() : null;
                return avatar[0] != null && !avatar[0].equals(other);
            }
        });
        return avatar[0];
    }

    /** Queues the screens' background tasks until run() runs them. */
    private static List<Runnable> queueTasks() {
        final List<Runnable> tasks = new ArrayList<Runnable>();
        // The executor only appends, so nothing runs until run(tasks); it stays installed until
        // ShadowPausedAsyncTask.reset(), which the tests that call this make at the end.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        return tasks;
    }

    /** Runs the background tasks the screen queued, then what they post back to it. */
    private static void run(List<Runnable> tasks) {
        while (!tasks.isEmpty()) {
            // Tasks run in the order they were queued, and any added meanwhile are run by the same
            // loop; idling the main looper then delivers their results, which may queue more tasks
            // for the next call.
            tasks.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String wrong(String code) {
        // Gives a six-digit code sure to differ from code: "000000", or "111111" when code is
        // "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    private static String rowName(ListView list, int i) {
        // Builds a new row view without a recycled one and reads its tv_username text.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_username)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> c) {
        Screens.waitFor(c);
    }

    private static void waitShown(final Activity a, final int id) {
        // Searches the activity's whole window, so views inside its fragments are found too.
        waitShown(a.getWindow().getDecorView(), id);
    }

    private static void waitShown(final View root, final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the view with that id is VISIBLE.
                return root.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }
}
