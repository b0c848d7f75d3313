/*
 * Covers the account flows in ActivityLogin, ActivityMain and ForgetPWD against the cloud server
 * that CloudRule provides for each test. logIn opens the login screen through open, which first
 * resets the click debounce, then fills account and password and taps submit. The tests poll until
 * the screen finishes or a toast names the error, and read NetIdentity for the result. The social
 * tests register a package named com.tencent.mobileqq and return the authorisation result by hand.
 * One of them drives TwitterLogin and UmengLogin directly with a callback that records each
 * outcome.
 */
package com.lanlevan.quanjingpai.ui.login;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.verificationCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.dtshare.core.AbsLogInBase;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.twitter.TwitterLogin;
import com.lanlevan.dtshare.core.umeng.UmengLogin;
import com.lanlevan.dtshare.timer.CountdownTimer;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.twitter.sdk.android.core.TwitterCore;
import com.umeng.socialize.UMShareAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account against the cloud stand-in: login from the main screen's header, its error
 * messages, QQ login through the stand-in SDK, forgot password, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Registered through cloud.register in the tests that need an existing account.
     */
    private static final String MOBILE = "13800138000";

    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void headerOpensLoginAndAGoodLoginFillsIt() throws Exception {
        cloud.register(MOBILE, "secret1");
        // setup takes this main screen through its lifecycle up to resumed, so the header tap
        // reaches a live screen.
        ActivityController<ActivityMain> before = Robolectric.buildActivity(ActivityMain.class).setup();
        before.get().findViewById(R.id.headImageView).performClick();
        // ButterKnife takes taps again only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(before.get()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // This main screen is taken down before login, and a new one is built afterwards so that
        // it reads the logged-in state as it is created.
        before.pause().stop().destroy();

        Activity login = logIn(next, MOBILE, "secret1");
        // The login screen finishes after a successful login.
        idleUntil(() -> login.isFinishing());
        assertTrue(NetIdentity.isLogin());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
        // The header name must match the nickname NetIdentity received from the server.
        assertEquals(NetIdentity.getUserInfo().getNickname(),
                ((TextView) main.findViewById(R.id.textViewName)).getText().toString());

        main.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling also lets ButterKnife's debouncing take taps again (its flag is static).
        idleUntil(() -> !NetIdentity.isLogin());
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void wrongPasswordAndUnknownUserAreTold() throws Exception {
        cloud.register(MOBILE, "secret1");
        logIn(new Intent(), MOBILE, "wrong12");
        idleUntil(() -> text(R.string.infoPasswordIsError).equals(ShadowToast.getTextOfLatestToast()));
        // 13900000000 was never registered, unlike MOBILE, so this attempt must produce the
        // unknown-account toast.
        logIn(new Intent(), "13900000000", "secret1");
        idleUntil(() -> text(R.string.infoAccountNotExist).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NetIdentity.isLogin());
    }

    @Test
    public void qqLoginCreatesTheAccountOnTheServer() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity login = open(new Intent());
        login.findViewById(R.id.login_qq).performClick();
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        // The QQ button starts the authorisation screen for a result with UMShareAPI's request
        // code.
        assertEquals(UMShareAPI.REQUEST_CODE, auth.requestCode);
        // The result extras carry the openid, name, picture URL and gender for the login to pass
        // on.
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("openid", "QQ0001")
                .putExtra("screen_name", "Xiaoming").putExtra("profile_image_url", "http://q.example/1.png").putExtra("gender", "男"));
        idleUntil(() -> login.isFinishing());
        assertEquals("Xiaoming", NetIdentity.getUserInfo().getNickname());
        // The server stores the new user under the key "qq:" plus the openid, with the nickname
        // from the result.
        assertEquals("Xiaoming", cloud.store().getAsJsonObject("users").getAsJsonObject("qq:QQ0001").get("nickname").getAsString());
    }

    /** A Twitter sign-in without the server login, and a QQ sign-in backed out of: one outcome each. */
    @Test
    public void socialSignInsEndWithOneOutcomeEach() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcomes = new ArrayList<>();
        // Records each callback by name.
        DTLoginCallback callback = (DTLoginCallback) Proxy.newProxyInstance(DTLoginCallback.class.getClassLoader(),
                new Class<?>[] {DTLoginCallback.class}, (proxy, method, args) -> outcomes.add(method.getName()));
        // login(false) starts the Twitter authorisation screen on host. Its request code is read
        // back, and a successful result with token, secret, user id and name is fed to
        // onActivityResult.
        AbsLogInBase twitter = new TwitterLogin(callback, host).login(false);
        twitter.onActivityResult(shadowOf(host).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("token", "t").putExtra("secret", "s").putExtra("user_id", 5L).putExtra("screen_name", "bob"));
        // The active Twitter session is cleared, so the QQ sign-in that follows starts with none.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        AbsLogInBase qqLogin = new UmengLogin(callback, host).setPlatform(SharePlatform.PLATFORM_ID_QQ).login(true);
        // A canceled result with a null intent is how the QQ back-out arrives.
        qqLogin.onActivityResult(shadowOf(host).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        // No user without the server login: AbsLogInBase reports that as an error.
        assertEquals(Arrays.asList("onLoginError", "onLoginCancel"), outcomes);
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        cloud.register(MOBILE, "secret1");
        Activity forget = Robolectric.buildActivity(ForgetPWD.class).setup().get();
        ((EditText) forget.findViewById(R.id.phone_num)).setText(MOBILE);
        forget.findViewById(R.id.send_code).performClick();
        // send_code turns disabled once the code has been requested, so the test waits for that
        // before reading the code.
        idleUntil(() -> !forget.findViewById(R.id.send_code).isEnabled());
        ((EditText) forget.findViewById(R.id.v_code)).setText(verificationCode(cloud.data, MOBILE));
        ((EditText) forget.findViewById(R.id.new_pwd)).setText("newpass1");
        // verificationCode read the code the server stored for MOBILE in cloud.data; it is
        // submitted here together with the new password.
        forget.findViewById(R.id.next).performClick();
        idleUntil(() -> forget.isFinishing());

        // Logging in with the new password shows that the reset reached the server.
        Activity login = logIn(new Intent(), MOBILE, "newpass1");
        idleUntil(() -> login.isFinishing());
        assertTrue(NetIdentity.isLogin());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Only taps submit; each caller waits for the outcome itself.
     */
    private static Activity logIn(Intent intent, String account, String password) throws Exception {
        Activity login = open(intent);
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.detulogin_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    private static Activity open(Intent intent) throws Exception {
        // The screen ignores a tap within a second of the last one; Robolectric's clock starts anew
        // in every test while that last tap is kept, so it is set back here.
        Field lastClick = CountdownTimer.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With -10000000, any clock value is at least 10000000 ms past the last tap; at clock 0
        // the gap is exactly 10000000 ms, far over one second.
        lastClick.setLong(null, -10000000L);
        // Each call builds a new login screen with the given intent and takes it through setup.
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }
}
