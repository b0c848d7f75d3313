/*
 * Lets the signed-in user change their avatar and nickname, starting from the profile held by
 * NetIdentity. Tapping the avatar opens a two-item dialog. The camera path (after the camera
 * permission is granted) and the gallery path both end in onActivityResult, which sends the image
 * to a 1:1 crop activity. The cropped file is then decoded as a check, uploaded, saved locally and
 * shown. The nickname row opens the nickname screen and re-reads the profile when it returns.
 * uncutFile and cropFile are set just before their activities launch and read back when the
 * results arrive, so each launch must come before its matching result. initViews must run before
 * any click, because it sets the views and urlRequest.
 */
package com.lanlevan.quanjingpai.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlevan.module.dialog.DTListDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.widget.CircleImageView;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

import java.io.File;
import java.util.List;

/**
 * 个人设置界面
 */

@Route(path = "/settings/usersetting")
public class ActivityUserSetting extends ActivityTitleBarWithDetu implements View.OnClickListener {
    CircleImageView headIcon;
    TextView nickName;
    View headView;
    View nickNameView;
    /**
     * Snapshot of the cached profile; replaced on every refresh and sent back to the caller as the
     * "data" result extra.
     */
    MineDetailInfo userInfo;

    /**
     * Set by takePhoto before the camera starts; on REQUEST_TAKE_PHOTO its existence shows the
     * camera really wrote the image.
     */
    private File uncutFile;//原图
    /**
     * Set by cropPhoto; the crop activity writes into it, and it is then decoded, uploaded and
     * displayed.
     */
    private File cropFile;//裁剪后的图

    /**
     * Built once in initViews and reused for the avatar URL, with full disk caching and no
     * placeholder drawable.
     */
    DrawableRequestBuilder<String> urlRequest;

    /**
     * 请求码
     */
    public static final int REQUEST_TAKE_PHOTO = 0;//照相
    public static final int REQUEST_CHOOSE_PHOTO = 1;//相册
    public static final int REQUEST_CROP = 2;//裁剪
    /**
     * All four codes are dispatched in onActivityResult, so they must stay distinct from each
     * other.
     */
    public static final int REQUEST_NICKNAME = 3;//昵称

    /**
     * Used only for the camera permission and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 100;


    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_user_setting, container, attachToRoot);
    }

    @Override
    public void initViews() {
        urlRequest = Glide.with(this).fromString().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder((Drawable) null);
        setTitle(R.string.pageUserSettings);
        headIcon = ViewUtil.findViewById(this, R.id.head_icon);
        nickName = ViewUtil.findViewById(this, R.id.nick_name);

        // Must be read before the block below, which dereferences it for the nickname and avatar
        // URL.
        userInfo = NetIdentity.getUserInfo();
        //头像处理
        {
            headIcon.setUseCrop(true);
            headIcon.setBorderColor(0xffffffff);
            headIcon.setBorderWidth(2);
            nickName.setText(userInfo.getNickname());
            urlRequest.load(userInfo.getHeadphoto()).into(headIcon);
        }
        headIcon.setOnClickListener(this);
        nickName.setOnClickListener(this);
        headView = findViewById(R.id.head_view);
        nickNameView = findViewById(R.id.nickname_view);
        headView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
    }

    private void refreshUserInfo() {
        // userInfo is replaced even when the cache returns null, but the label only changes for a
        // non-null profile.
        userInfo = NetIdentity.getUserInfo();
        String nickname;
        if (userInfo != null) {
            nickname = userInfo.getNickname();
            nickName.setText(nickname);
        }

    }


    /**
     * 拍照
     */
    private void takePhoto() {
        // Passing EXTRA_OUTPUT makes the camera write the full image to that file instead of
        // returning a thumbnail; head/uncut.jpg is overwritten on each capture.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(Environment.getExternalStorageDirectory(), "head");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        uncutFile = new File(dir, "uncut.jpg");
        // toUri gives a FileProvider content URI on Android N and above, and a file URI below
        // that.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(uncutFile));
        LogUtil.i("usersetting", "takephoto uri:" + toUri(uncutFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_icon:
            case R.id.head_view:
                Bundle bundle = new Bundle();
                bundle.putInt("animStyle", R.style.dtdialogAnim);
                DTListDialog dialog = new DTListDialog(this);
                dialog.setItems(new String[]{getString(R.string.pageTakePhoto), getString(R.string.pageChooseFromLib)}, new DTListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(DTListDialog dialog1, View view, int position) {
                        dialog1.dismiss();
                        // Positions follow the item array: 0 is take photo, 1 is choose from
                        // library.
                        if (position == 0) {
                            if (isGranted(DPermission.PERMISSION_CAMERA)) {
                                takePhoto();
                            } else {
                                // When not yet granted, the flow continues in
                                // onRequestPermissionsResult, which calls takePhoto once the grant
                                // arrives.
                                requestPermission(DPermission.PERMISSION_CAMERA, permissionRequestCode);
                            }
                        }

                        if (position == 1) {
                            Intent i = new Intent();
                            i.setType("image/*");
                            // Any image picker may answer; the chosen image comes back as
                            // data.getData() under REQUEST_CHOOSE_PHOTO.
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(i, REQUEST_CHOOSE_PHOTO);
                        }
                    }
                }).setBundle(bundle).setCanceledOnTouchOutside(true).show();

                break;
            case R.id.nick_name:
            case R.id.nickname_view:
                // Navigating with a request code routes the nickname screen's return into
                // onActivityResult as REQUEST_NICKNAME.
                ARouter.getInstance().build("/settings/setnickname").navigation(this, REQUEST_NICKNAME);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {

            // Checks the current grant state rather than grantResults. A denial calls
            // showRequestSetPermissionDialog for the camera permission.
            if (isGranted(DPermission.PERMISSION_CAMERA)) {
                takePhoto();
            } else {
                showRequestSetPermissionDialog(DPermission.PERMISSION_CAMERA);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //拍照
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK)
                    if (uncutFile != null && uncutFile.exists()) {
                        cropPhoto(toUri(uncutFile));//裁剪图片
                    }
                break;
            //相册选取
            case REQUEST_CHOOSE_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            //裁剪
            case REQUEST_CROP:
                // A cancelled crop returns early, leaving the avatar and cropFile contents
                // untouched.
                if (resultCode == RESULT_CANCELED) return;
                if (resultCode != RESULT_CANCELED && cropFile != null) {
                    uploadCroppedHead();
                }
                break;
            //修改昵称
            case REQUEST_NICKNAME:
                // Runs whatever the result code is: it re-reads the profile, returns it as "data"
                // with RESULT_OK, and sends the stateChange ordered broadcast.
                refreshUserInfo();
                Intent intent = new Intent();
                intent.putExtra("data", userInfo);
                setResult(RESULT_OK, intent);
                sendOrderedBroadcast("com.lanlevan.login.stateChange");
                break;
        }
    }

    //裁剪图片方法实现
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the given URI, whether it is a FileProvider content URI or
        // one from the picker.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        //是高宽比1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图像的大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        //不返回数据
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);

        //保存到外部存储的 head 目录
        File dir = new File(Environment.getExternalStorageDirectory(), "head");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Overwritten on every crop, so only the latest crop is kept on disk.
        cropFile = new File(dir, "head.jpg");
        // Uses Uri.fromFile directly rather than toUri, so the output URI is a file URI on every
        // Android version.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));

        startActivityForResult(intent, REQUEST_CROP);
    }

    private Uri toUri(File file) {
        // A null file fails fast here instead of producing a URI.
        if (file == null)
            throw new NullPointerException();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            return FileProvider.getUriForFile(getContext(), "com.lanlevan.quanjingpai.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }

    }

    @SuppressLint("NewApi")
    private void uploadCroppedHead() {
        // 裁剪结果能解码时才上传
        Bitmap bitmap = decodeBitmap(cropFile);

        // The decoded bitmap serves only as a check that the crop produced a readable image; the
        // upload sends the file itself.
        if (bitmap == null) return;
        toast(R.string.infoUploading);
        uploadHeadImage(cropFile);
    }

    private void uploadHeadImage(final File headFile) {
        // Only the avatar file is passed; the other profile arguments are null or -1.
        NetIdentity.setUseInfo(null, -1, null, null, headFile, new JsonToDataListener<MineDetailInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, NetData<MineDetailInfo> responseJSON) {
                toast(R.string.infoUploadSuccess);
                // The first element of the response list is taken as the updated profile, both for
                // saving and for the result extra.
                List<MineDetailInfo> list = responseJSON.getData();
                saveUserInfo(list.get(0));
                Intent data = new Intent();
                data.putExtra("data", list.get(0));
                setResult(RESULT_OK, data);
                sendOrderedBroadcast("com.lanlevan.login.stateChange");
                // Decodes the local crop again to show it at once, instead of reloading the avatar
                // through urlRequest.
                headIcon.setImageBitmap(decodeBitmap(cropFile));
            }


            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                super.onFailure(statusCode, throwable);
                // On failure the displayed avatar and stored profile stay as they were.
                toast(R.string.infoUploadFailed);
            }
        });
    }


    // 将图片文件解码为Bitmap，文件不存在或解码失败时返回null
    public static Bitmap decodeBitmap(File photo) {
        // Returns null for a null or missing file without trying to decode it.
        if (photo == null || !photo.exists())
            return null;
        Bitmap bit = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();   // 创建BitmapFactory.Options对象
            // At 2 bytes per pixel, a 300×300 crop takes 180,000 bytes, against 360,000 with
            // ARGB_8888.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;          // 指定解码编码方式为RGB_565
            opt.inPurgeable = true;                                 // 再无Bitmap引用的情况下，允许回收Bitmap图片
            bit = BitmapFactory.decodeFile(photo.getAbsolutePath(), opt);    // 调用Bitmap工厂方法实现图片文件的读取

        } catch (Exception ex) {

        }

        // Still null when decodeFile could not decode the file or threw, since the exception is
        // swallowed.
        return bit;
    }

    private void saveUserInfo(MineDetailInfo userInfo) {
        // Copies the usercode from the locally stored profile onto the server's copy before saving
        // it; when no local profile exists, nothing is saved.
        MineDetailInfo localInfo = NetIdentity.getUserInfo();
        if (localInfo != null) {
            userInfo.setUsercode(localInfo.getUsercode());
            NetIdentity.saveUserInfo(userInfo);
        }

    }


}
