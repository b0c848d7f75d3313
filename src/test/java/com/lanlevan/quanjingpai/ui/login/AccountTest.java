package com.lanlevan.quanjingpai.ui.login;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.verificationCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevan.dtshare.timer.CountdownTimer;
import com.lanlevan.module.Config;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account against the cloud stand-in: login from the main screen's header, its error
 * messages, forgot password, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String MOBILE = "13800138000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer cloud;
    private File cloudData;

    @Before
    public void startCloud() throws Exception {
        cloudData = tmp.newFolder();
        cloud = CloudServer.start(0, cloudData);
        Config.CLOUD = "http://127.0.0.1:" + cloud.getPort();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        Config.CLOUD = null;
    }

    @Test
    public void headerOpensLoginAndAGoodLoginFillsIt() throws Exception {
        register("secret1");
        ActivityController<ActivityMain> before = Robolectric.buildActivity(ActivityMain.class).setup();
        before.get().findViewById(R.id.headImageView).performClick();
        Intent next = shadowOf(before.get()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        before.pause().stop().destroy();

        Activity login = logIn(next, MOBILE, "secret1");
        idleUntil(() -> login.isFinishing());
        assertTrue(NetIdentity.isLogin());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(NetIdentity.getUserInfo().getNickname(),
                ((TextView) main.findViewById(R.id.textViewName)).getText().toString());

        main.findViewById(R.id.tv_logout).performClick();
        assertFalse(NetIdentity.isLogin());
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void wrongPasswordAndUnknownUserAreTold() throws Exception {
        register("secret1");
        logIn(new Intent(), MOBILE, "wrong12");
        idleUntil(() -> text(R.string.infoPasswordIsError).equals(ShadowToast.getTextOfLatestToast()));
        logIn(new Intent(), "13900000000", "secret1");
        idleUntil(() -> text(R.string.infoAccountNotExist).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NetIdentity.isLogin());
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        register("secret1");
        Activity forget = Robolectric.buildActivity(ForgetPWD.class).setup().get();
        ((EditText) forget.findViewById(R.id.phone_num)).setText(MOBILE);
        forget.findViewById(R.id.send_code).performClick();
        idleUntil(() -> !forget.findViewById(R.id.send_code).isEnabled());
        ((EditText) forget.findViewById(R.id.v_code)).setText(verificationCode(cloudData, MOBILE));
        ((EditText) forget.findViewById(R.id.new_pwd)).setText("newpass1");
        forget.findViewById(R.id.next).performClick();
        idleUntil(() -> forget.isFinishing());

        Activity login = logIn(new Intent(), MOBILE, "newpass1");
        idleUntil(() -> login.isFinishing());
        assertTrue(NetIdentity.isLogin());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Activity logIn(Intent intent, String account, String password) throws Exception {
        // The screen ignores a tap within a second of the last one; Robolectric's clock starts anew
        // in every test while that last tap is kept, so it is set back here.
        Field lastClick = CountdownTimer.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -10000000L);
        Activity login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.detulogin_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    /** Registers a user through the app's own API calls (the app itself registers on a web page). */
    private void register(String password) throws Exception {
        final AtomicBoolean sent = new AtomicBoolean();
        NetIdentity.sendIdentifySms(MOBILE, new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String rawBody, NetData<Void> data) {
                sent.set(true);
            }
        });
        idleUntil(sent::get);
        final AtomicBoolean registered = new AtomicBoolean();
        NetIdentity.registerByNumber(MOBILE, verificationCode(cloudData, MOBILE), password,
                new JsonToDataListener<MineDetailInfo>() {
                    @Override
                    public void onSuccess(int code, String rawBody, NetData<MineDetailInfo> data) {
                        registered.set(true);
                    }
                });
        idleUntil(registered::get);
    }
}
