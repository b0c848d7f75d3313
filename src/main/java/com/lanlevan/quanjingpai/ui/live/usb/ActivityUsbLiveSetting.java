/*
 * Lets the user pick Facebook or YouTube as the target for a USB live stream, shows whether that
 * platform has a stored account, and counts the characters typed into a description box. initViews
 * wires the views and loads both accounts from LiveAccountStore. onClick records the chosen
 * platform in selectedPlatform, and the platform row or the next button starts a
 * FacebookLiveSession login or a LiveBroadcastManager broadcast. Both report back through
 * LiveCallback, and a stream URL from the next button opens ActivityUsbLivePreview with that URL
 * under "stream_url". Results from the login and account screens come back through
 * onActivityResult and onRequestPermissionsResult, which pass them to whichever loader was created
 * last.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.SetMenuView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

import java.lang.reflect.Field;

@Route(path = "/live/usb_live_setting")
public class ActivityUsbLiveSetting extends ActivityTitleBarWithDetu implements View.OnClickListener {
    private final String TAG = ActivityUsbLiveSetting.class.getSimpleName();


    /**
     * Request code matched in onActivityResult for the account picker result; when the picker
     * returns an account name, the YouTube loader resumes its request.
     */
    private final int REQUEST_ACCOUNT_PICK = 1000;

    private TextView tvNext;//下一步
    private ImageView ivNext;//下一步
    private ImageView ivFacebook;//facebook
    private ImageView ivYoutube;//youtube
    private EditText contentEdit;//输入框
    private TextView counterText;//输入框计数
    private RelativeLayout optionLayout; //绑定设置view
    /**
     * Row that shows the selected platform's label on the left and, on the right, its stored
     * account name or the not-bound text; clicking it starts a login for the selected platform.
     */
    private SetMenuView platformMenu;
    /**
     * Both loaders are created anew on each login or broadcast request, and the activity-result
     * and permission handlers forward to the latest instance.
     */
    private FacebookLiveSession facebookLoader;
    private LiveBroadcastManager youtubeLoader;

    /**
     * Stays -1 until a platform icon is tapped; the login and next actions do network work only
     * when it holds one of the two values below.
     */
    private int selectedPlatform = -1;
    /**
     * These indices belong to this screen only; account lookups use LiveAccountStore's own
     * constants, which are 1 and 2.
     */
    private final int PLATFORM_FACEBOOK = 0;
    private final int PLATFORM_YOUTUBE = 1;

    /**
     * Loaded once in initViews; a platform counts as bound only when both its name and its token
     * read back non-null.
     */
    private LiveAccountStore.AccountInfo facebookAccount;
    private LiveAccountStore.AccountInfo youtubeAccount;
    /**
     * Set when the tapped platform has a stored name and token; from then on the platform row
     * shows a toast instead of starting a login.
     */
    private boolean bound = false;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_usb_live_setting, container, attachToParent);
    }

    @Override
    public void initViews() {
        this.setTitle(R.string.pageChooseUsbPlatform);
        setTitleTextColor(getResources().getColor(R.color.color_title_bar_title_land));
        setImmerseStatusBarBackgroundColor(getResources().getColor(R.color.color_1d1d1d));
        setTitleBarBackgroundColor(getResources().getColor(R.color.color_1d1d1d));
        setTitleBottomLineBackground(R.color.color_303030);
        getBackArrowMenuItem().setImageResource(R.mipmap.live_back);


        tvNext = (TextView) findViewById(R.id.tv_next);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivFacebook = (ImageView) findViewById(R.id.iv_live_facebook);
        ivYoutube = (ImageView) findViewById(R.id.iv_live_youtobe);
        contentEdit = (EditText) findViewById(R.id.et_content);
        counterText = (TextView) findViewById(R.id.et_counter);
        optionLayout = (RelativeLayout) findViewById(R.id.rl_option);

        // Hidden until a platform icon is tapped, so the account row never shows without a
        // selection.
        optionLayout.setVisibility(View.GONE);
        platformMenu = (SetMenuView) findViewById(R.id.platform);
        tvNext.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivYoutube.setOnClickListener(this);
        platformMenu.setOnClickListener(this);

        // The counter and cursor color follow every edit; only onTextChanged does any work.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCounter(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the starting length and then applies the matching colors, so prefilled text is
        // colored before the first edit.
        counterText.setText(String.valueOf(contentEdit.getText().toString().length()));
        updateCounter(contentEdit.getText().toString().length());

        // Next starts enabled, so it can be pressed before any platform is chosen; onClick then
        // only logs.
        setNextEnabled(true);
        // getAccount returns an AccountInfo for these two constants, possibly with null fields, so
        // onClick can read the fields without a null check on the object.
        LiveAccountStore liveAccountStore = new LiveAccountStore();
        facebookAccount = liveAccountStore.getAccount(this, LiveAccountStore.PLATFORM_FACEBOOK);
        youtubeAccount = liveAccountStore.getAccount(this, LiveAccountStore.PLATFORM_YOUTUBE);
    }

    /**
     * Shows the raw length, not the characters left, and colors it by range: under 120 gray, 120
     * to 129 orange, 130 and above red. For example, 125 gives orange. The cursor turns red only
     * at exactly 140 and is blue for every other length, including lengths over 140.
     */
    public void updateCounter(int length) {
        String counterLength = String.valueOf(length);
        LogUtil.i(TAG, "editText length :" + length);
        if (length == 140) {
            setCursorColor(contentEdit, R.drawable.shape_cursor_red);
        } else {
            setCursorColor(contentEdit, R.drawable.shape_cursor_blue);
        }

        if (length < 120) {
            counterText.setTextColor(Color.GRAY);
        } else if (length < 130) {
            counterText.setTextColor(getResources().getColor(R.color.orange));
        } else {
            counterText.setTextColor(Color.RED);
        }
        counterText.setText(counterLength);
    }

    /**
     * Sets TextView's private mCursorDrawableRes field by reflection so the cursor uses the given
     * drawable. If the field does not exist or access is denied, the stack trace is printed and
     * the cursor keeps its current look.
     */
    public static void setCursorColor(EditText view, @DrawableRes int drawableRes) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            // The field is private, so access has to be opened before set can write it.
            field.setAccessible(true);
            field.set(view, drawableRes);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下一步按钮状态
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            tvNext.setTextColor(getResources().getColor(R.color.color_ffffff));
            ivNext.setImageResource(R.mipmap.live_next);
        } else {
            tvNext.setTextColor(getResources().getColor(R.color.color_333333));
            ivNext.setImageResource(R.mipmap.live_next_nonpress);
        }
        tvNext.setEnabled(enabled);
    }

    /**
     * Icon taps only update the UI and selectedPlatform; network work starts from the platform row
     * or the next button, and each of those builds a new loader.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_live_facebook://facebook
                // Tapping one icon shows it pressed and resets the other, so at most one icon
                // looks selected.
                ivFacebook.setImageResource(R.mipmap.live_facebook_pressed);
                ivYoutube.setImageResource(R.mipmap.live_youtobe);
                platformMenu.setLeftTvInfo(R.string.pageFacebookAcount);

                // A stored name without a token, or a token without a name, counts as not bound.
                if (facebookAccount.getAccountName() != null && facebookAccount.getToken() != null) {
                    platformMenu.setRightTvInfo(facebookAccount.getAccountName());
                    setNextEnabled(true);
                    bound = true;
                } else {
                    platformMenu.setRightTvInfo(getResources().getString(R.string.pageNotBind));
                }
                optionLayout.setVisibility(View.VISIBLE);
                selectedPlatform = PLATFORM_FACEBOOK;
                break;
            case R.id.iv_live_youtobe://youtube
                ivFacebook.setImageResource(R.mipmap.live_facebook);
                ivYoutube.setImageResource(R.mipmap.live_youtobe_pressed);
                platformMenu.setLeftTvInfo(R.string.pageYoutobeAcount);

                if (youtubeAccount.getAccountName() != null && youtubeAccount.getToken() != null) {
                    platformMenu.setRightTvInfo(youtubeAccount.getAccountName());
                    setNextEnabled(true);
                    bound = true;
                } else {
                    platformMenu.setRightTvInfo(getResources().getString(R.string.pageNotBind));
                }
                optionLayout.setVisibility(View.VISIBLE);
                selectedPlatform = PLATFORM_YOUTUBE;
                break;
            case R.id.platform:
                // When bound, only a toast appears and no login runs.
                if (bound) {
                    toast("退出绑定");
                } else {
                    toast("进入绑定");
                    if (selectedPlatform == PLATFORM_FACEBOOK) {
                        // This login releases its LoginManager callback on every outcome but does
                        // not use the stream URL.
                        facebookLoader = new FacebookLiveSession(this);
                        facebookLoader.login(new LiveCallback() {
                            @Override
                            public void onStreamUrl(String streamUrl) {
                                // 获取到直播URL,可以开始拉流并且直播推流．
                                LogUtil.i(TAG, "facebook rtmp url received");
                                facebookLoader.release();
                            }

                            @Override
                            public void onError(int error, String message) {
                                LogUtil.i(TAG, "facebook get rtmp failed :" + message);
                                facebookLoader.release();
                            }

                            @Override
                            public void onCancel() {
                                LogUtil.i(TAG, "facebook get rtmp cancel");

                                facebookLoader.release();
                            }
                        });
                    } else if (selectedPlatform == PLATFORM_YOUTUBE) {
                        youtubeLoader = new LiveBroadcastManager(this);
                        // These callbacks only log; the URL is not used from this row.
                        youtubeLoader.createBroadcast(new LiveCallback() {
                            @Override
                            public void onStreamUrl(String streamUrl) {
                                // 获取到直播URL,可以开始拉流并且直播推流．
                                LogUtil.i(TAG, "Youtube rtmp url received");
                            }

                            @Override
                            public void onError(int error, String message) {
                                LogUtil.i(TAG, "Youtube get rtmp failed :" + message);
                            }

                            @Override
                            public void onCancel() {
                                LogUtil.i(TAG, "youtube get rtmp cancel");
                            }
                        });

                    } else {
                        LogUtil.i(TAG, "请选择平台...");
                    }
                }


                break;
            case R.id.tv_next://下一步
                // Runs the same login as the platform row, but when a stream URL arrives it opens
                // the preview with that URL under the extra stream_url.
                if (selectedPlatform == PLATFORM_FACEBOOK) {
                    facebookLoader = new FacebookLiveSession(this);
                    facebookLoader.login(new LiveCallback() {
                        @Override
                        public void onStreamUrl(String streamUrl) {
                            // 获取到直播URL,可以开始拉流并且直播推流．
                            LogUtil.i(TAG, "facebook rtmp url received");
                            // Released before the preview starts, so this session's callback stops
                            // receiving LoginManager results.
                            facebookLoader.release();
                            Intent intent = new Intent(ActivityUsbLiveSetting.this, ActivityUsbLivePreview.class);
                            intent.putExtra("stream_url", streamUrl);
                            startActivity(intent);

                        }

                        @Override
                        public void onError(int error, String message) {
                            LogUtil.i(TAG, "facebook get rtmp failed :" + message);
                            facebookLoader.release();
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.i(TAG, "facebook get rtmp cancel");

                            facebookLoader.release();
                        }
                    });
                } else if (selectedPlatform == PLATFORM_YOUTUBE) {
                    youtubeLoader = new LiveBroadcastManager(this);
                    youtubeLoader.createBroadcast(new LiveCallback() {
                        @Override
                        public void onStreamUrl(String streamUrl) {
                            // 获取到直播URL,可以开始拉流并且直播推流．
                            LogUtil.i(TAG, "Youtube rtmp url received");
                            Intent intent = new Intent(ActivityUsbLiveSetting.this, ActivityUsbLivePreview.class);
                            intent.putExtra("stream_url", streamUrl);
                            startActivity(intent);

                        }

                        @Override
                        public void onError(int error, String message) {
                            LogUtil.i(TAG, "Youtube get rtmp failed :" + message);
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.i(TAG, "youtube get rtmp cancel");
                        }
                    });

                } else {
                    // With no platform chosen, the press only logs.
                    LogUtil.i(TAG, "请选择平台...");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Facebook's login result arrives through this method and must be passed to the session's
     * CallbackManager, or its FacebookCallback never fires; this happens only while Facebook is
     * selected and a session exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult :" + requestCode + "," + resultCode);

        if (selectedPlatform == PLATFORM_FACEBOOK) {
            if (facebookLoader != null) {
                facebookLoader.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            }
        }
        // The remaining codes belong to the YouTube flow, which continues by calling
        // requestAuthAndCreate on the current loader.
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICK:
                // Needs a successful result that carries extras; a cancelled picker leaves the
                // flow stopped.
                if (resultCode == RESULT_OK && null != data && null != data.getExtras()) {
                    String mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    if (null != mEmail) {
                        // Stores the picked name in this activity's own preferences under
                        // accountName, separate from the live_account file used by
                        // LiveAccountStore, before the loader resumes.
                        SharedPreferences.Editor edit = getPreferences(Context.MODE_PRIVATE).edit();
                        edit.putString("accountName", mEmail);
                        edit.apply();
                        youtubeLoader.requestAuthAndCreate();
                    }
                }
                break;

            // After the user resolves an authorization prompt, a successful result retries the
            // request.
            case LiveBroadcastManager.REQUEST_RECOVER_AUTH:
                if (resultCode == RESULT_OK) {
                    youtubeLoader.requestAuthAndCreate();
                }
                break;

             // A failed result only logs, and a successful one retries; this case then falls
             // through to default, which just breaks.
             case LiveBroadcastManager.REQUEST_PLAY_SERVICES_ERROR:
                if (resultCode != RESULT_OK) {
                    LogUtil.i(TAG,
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.");
                } else {
                    youtubeLoader.requestAuthAndCreate();
                }
             default:
                 break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The accounts permission that the YouTube request asked for lets that request go on.
        if (requestCode == LiveBroadcastManager.REQUEST_PERMISSION && youtubeLoader != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            youtubeLoader.requestAuthAndCreate();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
